/*
 * Holds counts for word pairs and, for each first word, the set of words that followed it, loaded
 * from a space-separated asset file. Counts sit in one map keyed by the two words joined with an
 * underscore; links map each first word to its set of successors.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class WordIndex {
	public Map<String, Integer> counts;
	private Map<String, HashSet<String>> links;
	Context context;
	
	public WordIndex(Context ctx){
		counts = new HashMap<String, Integer>();
		links = new HashMap<String, HashSet<String>>();
		context = ctx;
	}
	
	    public static String joinKey(String word1, String word2){
	    	return word1 + "_" + word2;
	    }
	    
	    public int getCount(String word1, String word2){
	    	int result = 0;
	    	String key = joinKey(word1, word2);	    	
	    	// A pair that was never added gives 0.
	    	if(counts.get(key) != null){
	    		result = counts.get(key);
	    	}
	    	return result;
	    }
	    
	    public HashSet<String> getLinkedWords(String word){
	    	// Returns null, not an empty set, for a word with no links.
	    	return links.get(word);
	    }
	    
	    public void loadFromAsset(String filename) throws IOException{
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
	        String line = null;      
	        while ((line = reader.readLine()) != null) {
	            String[] words = line.split(" ");
	            String word1 = words[0];
	            String word2 = words[1];
	            addCount(word1, word2, Integer.parseInt(words[3]));
	            addLink(word1, word2);
	        }
	        reader.close();
	    }
	    
	    public void addLink(String word1, String word2){
	    	HashSet<String> childs = links.get(word1);	    	
	    	if(childs != null){
	    		childs.add(word2);
	    	}
	    	else{
	    		childs = new HashSet<String>();
	    		childs.add(word2);
	    		links.put(word1, childs);
	    	}
	    }
	    
	    public void addCount(String word1, String word2, int count){
	    	// put replaces any earlier value, so a pair repeated in the file keeps its last count
	    	// instead of a sum.
	    	counts.put(joinKey(word1, word2), count);
	    }
}
