/*
 * Plain holder for seven boxed properties: two Long values, a name, a Double ratio, a title, an
 * author and a Boolean visibility flag. Every field starts null and stays null until its setter
 * runs, so a caller that unboxes a getter's result, for example getVisible in an if test, must
 * check for null first.
 */
package com.belvovio.parser.internal.mapi;

class PropertyRecord2
{
    private Long first;
    private Long second;
    private String name;
    private Double ratio;
    private String title;
    private String author;
    private Boolean visible;
    
    public Long getFirst() {
        return this.first;
    }
    
    public void setFirst(final Long first) {
        this.first = first;
    }
    
    public Long getSecond() {
        return this.second;
    }
    
    public void setSecond(final Long second) {
        this.second = second;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public Double getRatio() {
        return this.ratio;
    }
    
    public void setRatio(final Double ratio) {
        this.ratio = ratio;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getAuthor() {
        return this.author;
    }
    
    public void setAuthor(final String author) {
        this.author = author;
    }
    
    public Boolean getVisible() {
        return this.visible;
    }
    
    public void setVisible(final Boolean visible) {
        this.visible = visible;
    }
}
