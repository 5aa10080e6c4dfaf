/*
 * Feedback request with title and content from the constructor; Id and Type stay 0.
 */
package com.syrinor.bbcloud.model.req;

public class SuggestionReq {


    public SuggestionReq(String title, String content) {
        this.Title = title;
        this.Content = content;
    }

    public int Id;
    public String Content;
    public int Type;
    public String Title;
}
