/*
 * Keeps a current page over a fixed list and returns a new list holding that page's items. Next
 * and previous move the page only within 1 to totalPages, so next on the last page returns the
 * last page again. page starts at 0, so callers begin with getFistPage.
 */
package com.cyvalor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页算法: splits a list into pages of pageSize items. Pages are numbered from 1; an empty list
 * (page size 0) has page 0 of 0.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PageModel {

	private List list;
	private int pageSize;
	private int page;
	private int totalPages;

	public PageModel(List list, int pageSize) {
		this.list = list;
		this.pageSize = pageSize;
		// Ceiling division: 17 items with pageSize 15 give (17 + 14) / 15 = 2 pages; a pageSize of
		// 0 or less gives 0 pages.
		this.totalPages = pageSize > 0 ? (list.size() + pageSize - 1) / pageSize : 0;
	}

	public List getFistPage() {
		page = totalPages > 0 ? 1 : 0;
		return getItems();
	}

	public List getNextPage() {
		if (page < totalPages) {
			page++;
		}
		return getItems();
	}

	public List getPreviousPage() {
		if (page > 1) {
			page--;
		}
		return getItems();
	}

	public boolean isHasNextPage() {
		return page < totalPages;
	}

	public boolean isHasPreviousPage() {
		return page > 1;
	}

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public List getList() {
		return list;
	}

	private List getItems() {
		if (page == 0) {
			return new ArrayList();
		}
		// Example: page 2 with pageSize 15 over 17 items runs from index 15 to min(30, 17) = 17,
		// so 2 items, copied out of the subList view.
		int from = (page - 1) * pageSize;
		return new ArrayList(list.subList(from, Math.min(from + pageSize, list.size())));
	}
}
