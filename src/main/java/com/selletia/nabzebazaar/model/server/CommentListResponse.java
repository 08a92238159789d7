/*
 * Holds a page of comments with the average rate. Each comment carries its author, text, rate,
 * vote counts and reply count.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class CommentListResponse extends BaseResponse {

    public ArrayList<CommentResponse> list;
    public float avg_rate;

    public class CommentResponse {
        public long    id;
        public long    time;
        public long    user_id;
        public String  user_name;
        public String  user_email;
        public String  text;
        public int     rate;
        public int     upvotes;
        public int     downvotes;
        public int     replies;
    }

}
