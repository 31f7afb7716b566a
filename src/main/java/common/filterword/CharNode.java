/*
 * Trie node for the word filter: each node holds one character and a lazily created, sorted child
 * map, and a node without a map counts as a leaf, which the matcher treats as the end of a word.
 */
package common.filterword;

import java.util.Map;
import java.util.TreeMap;

public class CharNode {
	public Character value = null;
	public boolean isEndNode = false;
	Map<Character, CharNode> set = null;
	public CharNode(char _c){
		this.value= _c;
	}


	public CharNode find(char _c){
		if(set == null){
			return null;
		}
		else{
			return set.get(_c);
		}

	}

	public boolean contains(char _c){
		if(set == null){
			return false;
		}
		else{
			return set.containsKey(_c);
		}

	}

	public boolean isLeaf(){
		if(set == null){
			return true;
		}
		return false;
	}

	/**
	 * A repeated character returns the existing child, so shared prefixes share nodes.
	 */
	public CharNode add(char _c){
		if(contains(_c)){
			return set.get(_c);
		}
		if(null == set){
			set = new TreeMap<Character, CharNode>();
		}
		CharNode newNode = new CharNode(_c);
		set.put(newNode.value, newNode);
		return newNode;
	}

	/**
	 * Drops all children, making this node a leaf.
	 */
	public void truncate(){
		set = null;
	}
}
