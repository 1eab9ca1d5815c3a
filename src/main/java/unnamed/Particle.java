/*
 * Moves a point under constant downward acceleration in fixed steps, while its life drops by 20
 * per step and stops at zero.
 */
package unnamed;

public class Particle {	

    private float posX;
	private float posY;

	private float velX;

	public float getPosX()
	{
		return posX;
	}
	
	private float velY;
	
	private int life;

	public int getLife()
	{
		return life;
	}

	/**
	 * Each step adds velocity times 20/1000 to the position: velX 50 moves posX by 1. Life 15
	 * drops straight to 0.
	 */
	public void update() {
		if(life < 20)

			life -= life ;
		else
			life -= 20;
		velY +=  10;
		posX += velX*20 / 1000;
		posY += velY*20 / 1000;
	}

	public float getPosY()
	{
		return posY;
	}
}
