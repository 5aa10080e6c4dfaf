/*
 * Response holder whose Items field lists Suggestion entries.
 */
package com.syrinor.bbcloud.net.model.resp;

import com.syrinor.bbcloud.model.Suggestion;

import java.util.List;

public class SuggestionResp {

    public List<Suggestion> Items;
}
