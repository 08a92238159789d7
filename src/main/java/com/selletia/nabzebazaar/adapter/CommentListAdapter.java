/*
 * Binds paged comment or reply data to list rows and handles the actions on each row.
 * deliverResponse parses each page into Comment objects, appends them to the shared items list and
 * sets endReached when a page is short. getView renders each comment and, when scrolled near the
 * end, calls startRequest for the next page. The reply and vote buttons check for an account and
 * then open the comment writer or a vote dialog, or else show a login prompt. The adapter passes
 * itself to the vote dialog as its update listener, and onVoteUpdated patches the matching item
 * and redraws.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.WriteCommentActivity;
import com.selletia.nabzebazaar.app.dialog.LoginHelperDialog;
import com.selletia.nabzebazaar.app.dialog.VoteCommentDialog;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Comment;
import com.selletia.nabzebazaar.model.server.CommentListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.util.time.JalaliDateFormatter;
import com.selletia.nabzebazaar.widget.AvatarLoader;

import org.json.JSONObject;

public final class CommentListAdapter extends BaseResponseAdapter<JSONObject, Comment, CommentListResponse> implements VoteCommentDialog.VoteUpdateListener {

	/**
	 * One round letter-avatar factory shared by all rows; each bind only creates a drawable from
	 * it.
	 */
	private final AvatarLoader.LetterAvatarProvider avatarFactory = AvatarLoader.newBuilder().startConfig().endConfig().asRound();

	public CommentListAdapter(FragmentActivity activity, ApiEndpoint requestType, String... requestArgs) {
		super(activity, requestType, requestArgs);
		// A page holding fewer than defaultCapacity (10) comments ends paging in deliverResponse;
		// getView uses maxRetries (3) as the number of rows before the end that trigger the next
		// request.
		defaultCapacity = 10;
		maxRetries = 3;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		// Rows are recycled: a new row is inflated and its holder stored as the tag only when
		// there is no view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_product_comment, parent, false);
			holder = new CommentViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		final Comment comment = items.get(position);
		
		holder.nameView.setText(comment.userName);
		holder.bodyView.setText(comment.text);
		holder.dateView.setText(JalaliDateFormatter.format("%y/%m/%d", comment.time));
		holder.ratingBar.setRating(comment.rate);
		// The avatar shows the first character of the user name, and its color is chosen from the
		// email rather than the name.
		AvatarLoader avatarLoader = avatarFactory.create(String.valueOf(comment.userName.charAt(0)), AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(comment.userEmail));
		holder.avatarView.setImageDrawable(avatarLoader);
		
		// Only positive counts are shown, with an explicit sign and localized digits; zero clears
		// the text so a recycled row shows no stale count.
		if (comment.upvotes > 0) {
			holder.votesUpView.setText(NumberFormatter.localizeDigits("+" + comment.upvotes));
		}
		else {
			holder.votesUpView.setText("");
		}
		
		if(comment.downvotes > 0) {
			holder.votesDownView.setText(NumberFormatter.localizeDigits("-" + comment.downvotes));
		}
		else {
			holder.votesDownView.setText("");
		}
		
		if(comment.replies > 0) {
			holder.repliesView.setText(activity.getString(R.string.replies_, NumberFormatter.localizeDigits("" + comment.replies)));
			holder.repliesView.setVisibility(View.VISIBLE);
		} 
		else {
			holder.repliesView.setVisibility(View.GONE);
		}
		
		// In a reply list the rating bar becomes INVISIBLE and keeps its space, while the reply
		// button is GONE; any other request type shows both.
		if (requestType == ApiEndpoint.COMMENT_REPLY_LIST) {
			holder.ratingBar.setVisibility(View.INVISIBLE);
			holder.replyButton.setVisibility(View.GONE);
		}
		else {
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.replyButton.setVisibility(View.VISIBLE);
		}
		
		// Listeners are replaced on every bind so each one captures the comment now at this
		// position, not one from an earlier use of the recycled row.
		holder.repliesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent browseCommentsIntent = new Intent(activity, BrowseActivity.class);
				// The comment travels as an intent extra, so Comment must be a type that Intent
				// accepts as an extra.
				browseCommentsIntent.putExtra("EFN", AppConstants.FRAGMENT_COMMENT_REPLIES - 1);
				browseCommentsIntent.putExtra("ec", comment);
				activity.startActivity(browseCommentsIntent);
			}
		});
		
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startReply(comment);
			}
		});
		
		holder.voteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountStorage.getInstance();
				if (AccountStorage.hasAccount()) {
					ApiEndpoint voteType;
					// Only a top-level comment list votes with VOTE_COMMENT; every other request
					// type, including the reply list, uses VOTE_REPLY.
					if (requestType == ApiEndpoint.COMMENT_LIST) {
						voteType = ApiEndpoint.VOTE_COMMENT;
					}
					else {
						voteType = ApiEndpoint.VOTE_REPLY;
					}
					VoteCommentDialog voteDialog = new VoteCommentDialog(activity, comment.id, voteType, CommentListAdapter.this);
					voteDialog.show();
				}
				else {
					LoginHelperDialog loginDialog = new LoginHelperDialog(activity, activity.getString(R.string.login_to_vote_comment), 6);
					loginDialog.show();
				}
			}
		});
		
		// Load the next page when the list nears its end.
		if (!loading && (position > items.size() - maxRetries) && !endReached) {
			// With 10 items and maxRetries 3, binding position 8 or 9 (greater than 7) starts a
			// request, unless one is already loading or the last page has been seen.
			startRequest();
		}
		
		return (convertView);
	}
	
	/**
	 * With an account, opens WriteCommentActivity carrying the parent comment's id, author name
	 * and text; without one, shows the reply login prompt.
	 */
	public final void startReply(Comment comment) {
		AccountStorage.getInstance();
		if (AccountStorage.hasAccount()) {
			Intent writeCommentIntent = new Intent(activity, WriteCommentActivity.class);
			writeCommentIntent.putExtra("ECI", comment.id);
			writeCommentIntent.putExtra("ECN", comment.userName);
			writeCommentIntent.putExtra("ECC", comment.text);
			activity.startActivity(writeCommentIntent);
		}
		else {
			LoginHelperDialog loginDialog = new LoginHelperDialog(activity, activity.getString(R.string.login_to_reply_comment), 6);
			loginDialog.show();
		}
	}
	
	@Override
	public final void deliverResponse(ApiEndpoint requestType, Object response) {
		super.deliverResponse(requestType, response);
		this.response = JsonParser.parse(response.toString(), CommentListResponse.class);
		// An unparseable response reports a generic error and sets endReached so getView stops
		// requesting pages; a parsed response with no list reports the server's message and leaves
		// endReached unchanged.
		if (this.response == null) {
			deliverError(requestType, new VolleyError());
			endReached = true;
		}
		else if (this.response.list != null) {
			{
				for (CommentListResponse.CommentResponse commentResponse : this.response.list) {
					items.add(new Comment(commentResponse));
				}
			}
			// With defaultCapacity 10, a page of 7 sets endReached; a page of exactly 10 leaves
			// paging open, and the next request may return an empty list.
			if (this.response.list.size() < defaultCapacity) endReached = true;

			// Content counts as loaded whenever any items exist, including earlier pages, so an
			// empty later page does not report empty content.
			if (items.size() > 0) {
				notifyDataSetChanged();
				listener.onContentLoaded(this.requestType);
			}
			else {
				listener.onEmptyContent(this.requestType);
			}
		}
		else this.deliverError(requestType, new VolleyError(this.response.message));
	}

	@Override
	public final void onVoteUpdated(long commentId, int upvotes, int downvotes) {
		// Only the first item with a matching id is updated before the whole list redraws; an id
		// not in the list changes nothing.
		for(Comment comment : items) {
			if (comment.id == commentId) {
				comment.upvotes = upvotes;
				comment.downvotes = downvotes;
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private static final class CommentViewHolder {
		final TextView nameView;
		final TextView bodyView;		
		final ImageView avatarView;
		final TextView dateView;
		final RatingBar ratingBar;
		final ImageButton replyButton;
		final ImageButton voteButton;
		final TextView votesUpView;
		final TextView votesDownView;
		final TextView repliesView;
		
		public CommentViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.textView1);
			bodyView = (TextView) view.findViewById(R.id.textView2);
			avatarView = (ImageView) view.findViewById(R.id.imageView1);
			dateView = (TextView) view.findViewById(R.id.textView3);
			ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
			replyButton = (ImageButton) view.findViewById(R.id.buttonReply);
			voteButton = (ImageButton) view.findViewById(R.id.buttonVote);
			votesUpView = (TextView) view.findViewById(R.id.votesUp);
			votesDownView = (TextView) view.findViewById(R.id.votesDown);
			repliesView = (TextView) view.findViewById(R.id.repliesList);
		}
	}
}
