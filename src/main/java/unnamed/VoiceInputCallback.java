/*
 * Declares two callbacks for an implementer: onStart, and switchToVoice, which receives a language
 * string.
 */
package unnamed;

public interface VoiceInputCallback {
    void onStart();

    void switchToVoice(String language);
}
