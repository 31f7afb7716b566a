/*
 * Cuts one page out of a full list and records its paging figures: total pages, start and end
 * indexes, and whether earlier or later pages exist. All values are computed once in the
 * constructor, and the getters only read them.
 */
package common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page
 * 
 */
public class Page<T> {

	/**
	 * Shared empty page; for an empty list the constructor ignores the size and page arguments,
	 * leaving totalPage and currentPage at 1 and the rest at zero.
	 */
	public static final Page EMPTY_PAGE = new Page(Collections.EMPTY_LIST, 0, 0);

	/**
	 * lists
	 */
	private List<T> lists;

	/**
	 * pageSize
	 */
	private int pageSize;

	/**
	 * totalNumber
	 */
	private int totalNumber;

	/**
	 * totalPage
	 */
	private int totalPage = 1;

	/**
	 * 当前页
	 */
	private int currentPage = 1;

	/**
	 * hasPrevious
	 */
	private boolean hasPrevious = false;

	/**
	 * hasNext
	 */
	private boolean hasNext = false;

	/**
	 * startNum
	 */
	private int startNum;

	/**
	 * endNum
	 */
	private int endNum;

	/**
	 * @param objects
	 * @param currentPage
	 */
	public Page(List<T> objects, int currentPage) {
		this(objects, 20, currentPage);
	}

	/**
	 * @param objects
	 * @param pageSize
	 * @param currentPage
	 */
	public Page(List<T> objects, int pageSize, int currentPage) {
		if (objects.size() == 0) {
			this.lists = objects;
		} else {
			if (pageSize == 0)
				pageSize = 20;
			this.totalNumber = objects.size();
			this.currentPage = currentPage;
			this.pageSize = pageSize;
			// Ceiling division: 45 items at 20 per page give (44 / 20) + 1 = 3 pages, and page 3
			// gives startNum 40, endNum 60 capped to 45, hasPrevious true and hasNext false.
			this.totalPage = (totalNumber - 1) / pageSize + 1;
			this.hasPrevious = currentPage > 1;
			this.hasNext = currentPage < totalPage;
			this.startNum = (currentPage - 1) * pageSize;
			this.endNum = startNum + pageSize;
			this.endNum = endNum > objects.size() ? objects.size() : endNum;
			// A page past the end, such as page 4 of 45 items, gets an empty list; a currentPage
			// below 1 makes startNum negative, and subList then throws.
			if (startNum > endNum) {
				lists = new ArrayList<T>();
			} else {
				// subList returns a view backed by the caller's list, not a copy.
				this.lists = objects.subList(startNum, endNum);
			}
		}
	}

	public List<T> getList() {
		return lists;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public boolean hasPrevious() {
		return hasPrevious;
	}

	public boolean hasNext() {
		return hasNext;
	}

	public int getStartNum() {
		return startNum;
	}

	public int getEndNum() {
		return endNum;
	}
}
