/*
 * Data for one suggestion row: its text, its own id, and its category's id and name.
 */
package com.selletia.nabzebazaar.model.server

data class SearchSuggestionItem(val category_id: Int, val category_name: String, val text: String, val id: Int)
