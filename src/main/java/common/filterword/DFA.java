/*
 * Keeps one static trie shared by every instance, filled by addWord and searched by the find and
 * filter methods. Inputs are stripped of spaces and lowercased first so stored words and text
 * compare alike. A match ends at the first leaf reached, and filterWord calls filter repeatedly to
 * mask each match with two asterisks.
 */
package common.filterword;

public class DFA{
	/**
	 * The root holds char 0 and is never compared; words hang beneath it.
	 */
	public static CharNode  wordTree = new CharNode((char)0);

	public CharNode add(char c){
		return wordTree.add(c);
	}

	/**
	 * Single pass with backtracking: a miss after k matched characters moves i to one past where
	 * that match began. With "abc" stored, "xabc" reaches leaf 'c' at i=3 with numMatch=2, so it
	 * returns 1.
	 */
	public int findWordOld(String word) {
		//英文直接去掉空格以免影响判断
		if(word==null)return -1;
		word = word.replace(" ", "");
		word = word.trim()				//去除首尾部空白
				   .toLowerCase();		//全要按照小写的处理
		int numMatch = 0,pos = -1;
		CharNode tmpNode = wordTree;
		for(int i=0;i<word.length();){
			char c = word.charAt(i);
			tmpNode = tmpNode.find(c);
			if(tmpNode == null){
				if(numMatch == 0)i++;
				if(numMatch > 0)i = i+1-numMatch;
				tmpNode = wordTree;
				numMatch = 0;
				pos = -1;
				continue;
			}
			if(tmpNode.isLeaf()){
				pos = i - numMatch;
				break;
			}
			numMatch++;
			i++;
		}
		return pos;
	}

	/**
	 * Tries each start position and returns the first from which the walk reaches a leaf, else -1;
	 * with "ab" stored, "xxab" gives 2, counted in the space-stripped text.
	 */
	public static int findWord(String word){
		//英文直接去掉空格以免影响判断
		if(word==null)return -1;
		word = word.replace(" ", "");
		word = word.trim()				//去除首尾部空白
				   .toLowerCase();		//全要按照小写的处理
		CharNode tmpNode = null;
		for(int size=word.length(),start=0;start<size;start++)
		{
			tmpNode = wordTree;
			for(int i=start;i<size;i++){
				char c = word.charAt(i);
				tmpNode = tmpNode.find(c);
				if(tmpNode == null){
					break;
				}
				if(tmpNode.isLeaf()){
					return start;
				}
			}
		}
		return -1;
	}
	/**
	 * The last character's node loses its children and is marked an end, so a shorter word cuts
	 * off longer words that begin with it. Reaching an existing end node stops the walk, and an
	 * empty word adds nothing.
	 */
	public void addWord(String word){
		word = word.replace(" ", "");
		word = word.trim()				//去除首尾部空白
		             .toLowerCase();	//全要按照小写的处理

		CharNode tmpNode = wordTree;
		for(int i=0;i<word.length();i++){
			char c = word.charAt(i);
			tmpNode = tmpNode.add(c);
			if(i == word.length()-1){
				tmpNode.truncate();
				tmpNode.isEndNode = true;
			}
			if(tmpNode.isEndNode){
				break;
			}
		}
	}
	/**
	 * Returns {start, end} of the first match, both inclusive, {-1,-1} if none, or null for null
	 * or blank input; with "ab" stored, "xaby" gives {1,2}.
	 */
	public static int[] filter(String word)
	{
		if(word==null||word.trim().length()==0)return null;
		word = word.replace(" ", "");
		word = word.trim()				//去除首尾部空白
		             .toLowerCase();	//全要按照小写的处理
		int[] index = new int[2];
		CharNode tmpNode = null;
		for(int size=word.length(),start=0;start<size;start++)
		{
			tmpNode = wordTree;
			for(int i=start;i<size;i++){
				char c = word.charAt(i);
				if(c == ' ')continue;
				tmpNode = tmpNode.find(c);
				if(tmpNode == null){
					break;
				}
				if(tmpNode.isLeaf()){
					index[0] = start;
					index[1] = i;
					return index;
				}
			}
		}
		index[0] = -1;
		index[1] = -1;
		return index;
	}
	public static String filterWord(String word)
	{
		if(word==null||word.trim().length()==0)return null;
		word = word.replace(" ", "");
		word = word.trim()				//去除首尾部空白
		             .toLowerCase();	//全要按照小写的处理
		// Each round appends the text up to the match end with the match masked, then goes on with
		// the rest: "xaby" yields "x**", then the unmatched "y", so "x**y".
		int[] index = filter(word);
		StringBuilder sb = new StringBuilder();
		
		while(index != null){
			if(index[0] == -1){
				sb.append(word);
				break;
			}
			String newStr = word.substring(0,index[1]+1).trim();
			if(newStr==null||newStr.length()==0)break;
			sb.append(replStr(newStr, index[0], index[1]));
			String newStr1 = word.substring(index[1]+1).trim();
			word = newStr1;
			if(word==null||word.length()==0)break;
			index = null;
			index = filter(word);
		}
		return sb.toString();
	}
	/**
	 * Copies characters begin..end and replaces every occurrence of that text in word with "**",
	 * whatever its length.
	 */
	public static String replStr(String word,int begin,int end)
	{
		char[] replaceWord = new char[end-begin+1];
		for(int i=begin,t=0;i<end+1;i++,t++)
			replaceWord[t]=word.charAt(i);
		String str = word.replace(String.valueOf(replaceWord), "**");
		return str;
	}
	/**
	 * CharNode does not override toString, so this returns Object's form for the root.
	 */
	public String infoWordTree(){
		return this.wordTree.toString();
	}
	public static void main(String[] args)
	{
		String str = "\u98de\u554a\u98de\u6316feawfeFFFEA\u575f\u8303\u56f4\u5206\u74e6\u5206\u74e6";
		str.replaceAll("\u554a", "xx");
		System.out.println(str.toLowerCase());
	}
}
