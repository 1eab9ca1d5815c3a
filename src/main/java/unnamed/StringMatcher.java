/*
 * Finds the vocabulary word closest to a typed string using an edit distance that makes trailing
 * extra characters cheap, and orders map keys by descending count. findClosest scores every
 * candidate with editDistance and breaks ties on distance with the parallel count list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StringMatcher {
    // Weighted edit distance; when string1 is a prefix of string2 each missing character costs 0.1
    public static double editDistance(String string1, String string2){
    	double result = 0;
    	int len1 = string1.length();
    	int len2 = string2.length();
    	
    	if(string1.compareTo(string2) == 0){
    		result = 0.0;
    	}
    	else if(len1 < len2 && string2.substring(0, len1).compareTo(string1) == 0){    		
    		// Example: "ca" against "cats" gives 0.1 * 2 = 0.2.
    		result = 0.1 * (len2 - len1);
    	}
    	else{
    		// dPrev[i][j] is the cost of matching the first i characters of string1 with the first
    		// j of string2; the first row and column hold plain insert and delete costs.
    		double[][] dPrev = new double[len1 + 1][len2 + 1];
    		int i = 0;
    		int j = 0;
        	for(i = 0; i <= len1; i++)
        		dPrev[i][0] = i * 1.0;
        	for(j = 0; j <= len2; j++)
        		dPrev[0][j] = j * 1.0;
    		for(i = 0; i < len1; i++) {
    			char c1 = string1.charAt(i);
    			for(j = 0; j < len2; j++){
    				char c2 = string2.charAt(j);
    				if(c1 == c2){
    					dPrev[i+1][j+1] = dPrev[i][j];
    				}
    				else{
    					double dH = 1.0 + dPrev[i][j];
    					double dV = 1.0 + dPrev[i+1][j];
    					// On the last row, with all of string1 consumed and j at or past its
    					// length, consuming another string2 character costs 0.1, so trailing
    					// extras stay cheap even when the strings differ earlier.
    					if(i == len1 - 1 && j > len1 - 1){
        					dV = 0.1 + dPrev[i+1][j];
    					}
    					double dD = 1.0 + dPrev[i][j+1];
    					double dMin = dH;
    					if(dMin > dV){
    						dMin = dV;
    					}
    					if(dMin > dD){
    						dMin = dD;
    					}
    					dPrev[i+1][j+1] = dMin;
    				}
    			}
    		}  		    		
    		result = dPrev[len1][len2];
    	}
    	return result;
    }
    
    public static String findClosest(String src, ArrayList<String> words, ArrayList<Integer> counts){
    	String result = "";
    	// The large start value is replaced by the first word's distance; with an empty list the
    	// result stays the empty string. counts must have at least as many entries as words.
    	double minDistance = 1000000;
    	int maxCount = 0;
    	for(int i = 0; i < words.size(); i++){
    		String word = words.get(i);
    		int count = counts.get(i);
    		double distance = editDistance(src, word);
    		// A tie on distance goes to the higher count; with equal distance and count the
    		// earlier word is kept.
    		if(distance < minDistance || (distance == minDistance && count > maxCount)){
    			minDistance = distance;
    			maxCount = count;
    			result = word;
    		}
    	}
    	return result;
    }
    
	public static ArrayList<String> sortedKeys(Map<String, Integer> map) {
		ArrayList<String> result = new ArrayList<String>();
		List<Map.Entry<String, Integer>> entries = sortEntriesByValue(map);
		for (Map.Entry<String, Integer> entry : entries) {
			result.add(entry.getKey());
		}
		return result;
	}

	static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> sortEntriesByValue(
			Map<K, V> map) {
		List<Map.Entry<K, V>> sortedEntries = new ArrayList<Map.Entry<K, V>>(
				map.entrySet());

		Collections.sort(sortedEntries, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
				// Comparing e2 to e1 sorts in descending order: {a=2, b=5} gives [b, a].
				return e2.getValue().compareTo(e1.getValue());
			}
		});

		return sortedEntries;
	}

}
