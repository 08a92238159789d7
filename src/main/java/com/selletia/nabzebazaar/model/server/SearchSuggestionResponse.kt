/*
 * Parsed suggestion reply; its completions are read only after the status from BaseResponse is
 * checked.
 */
package com.selletia.nabzebazaar.model.server

class SearchSuggestionResponse(val completions: List<SearchSuggestionItem>) : BaseResponse()
