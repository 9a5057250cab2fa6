/*
 * Holds a set of document metadata values as boxed fields with plain getters and setters; every
 * field starts null, so a caller can tell an unset value from zero or false.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class DocumentProperties {
	/**
	 * Boxed Long rather than long, so null can mark a count that was never set.
	 */
	private Long pageCount;
	private Long wordCount;
	private String title;
	private Double scale;
	private String author;
	private String manager;
	private Boolean hiddenSlides;

	public Long getPageCount() {
		return pageCount;
	}
	public void setPageCount(Long value) {
		pageCount = value;
	}
	public Long getWordCount() {
		return wordCount;
	}
	public void setWordCount(Long value) {
		wordCount = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String value) {
		title = value;
	}
	public Double getScale() {
		return scale;
	}
	public void setScale(Double value) {
		scale = value;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String value) {
		author = value;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String value) {
		manager = value;
	}
	public Boolean getHiddenSlides() {
		return hiddenSlides;
	}
	public void setHiddenSlides(Boolean value) {
		hiddenSlides = value;
	}
}
