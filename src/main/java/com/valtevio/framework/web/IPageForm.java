/*
 * Contract for paging input: page number, page size, and a page-number check.
 */
package com.valtevio.framework.web;

public interface IPageForm {
	int DEFAULT_PAGE_SIZE = 15;

	int getPageNo();

	int getPageSize();

	void verifyPageNo();

}
