/*
 * Checks AccountManager's comment and like calls end to end against StandInServer. Each test
 * starts the server and takes the manager for a fresh Robolectric activity; a test that needs a
 * signed-in user signs in through SignInTest with its own code. The calls answer asynchronously,
 * so every one reports to a Result callback, and the test polls it until onSuccess or onError has
 * run before reading what came back. Besides the server's answers, the tests check the manager's
 * local BlogPost copy, which changes only when a call succeeds.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.io.error.ApiException;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.io.model.BlogPostLike;
import com.quarorix.uapp.io.model.BlogPostLikeUser;
import com.quarorix.uapp.util.callback.Callback;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account store's calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	StandInServer server;
	AccountManager store;

	@Before
	public void setUp() {
		server = StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		store = AccountManager.getInstance(activity);
	}

	@Test
	public void anAnswerThatIsNot200ReachesOnErrorAsApiException() {
		// Signed out, the server refuses the comment with meta.status 401.
		Result result = new Result();
		// A null second argument gives a top-level comment; the reply below passes a user id there
		// instead.
		store.publishComment("801", null, "hello", result);
		assertTrue(result.await().error instanceof ApiException);
		// A refused publish leaves nothing in the local copy of the post.
		assertTrue(store.getBlogPost("801").getBlogPostCommentList().isEmpty());
	}

	@Test
	public void aPostNeverSeenIsAnEmptyPost() {
		// getBlogPost answers even for an id never fetched: the empty post carries that id, zero
		// likes and no comments.
		BlogPost post = store.getBlogPost("802");
		assertEquals("802", post.getPostId());
		assertEquals(0, post.getBlogPostLike().getLikeCount());
		assertTrue(post.getBlogPostCommentList().isEmpty());
	}

	@Test
	public void commentsArePublishedListedAndDeleted() {
		// Signs in with its own code so that the calls below are made as a signed-in user.
		SignInTest.returnFromMaker(contextOf(), "code-comments");
		BlogPostComment mine = (BlogPostComment) new Result().run(r -> store.publishComment("803", null, "first!", r)).value;
		assertEquals("first!", mine.getContent());
		// The server received the text as the content parameter of addComment.
		assertEquals("first!", SignInTest.last(server, "/v1.1/addComment.api").param("content"));
		// Replying to the first comment's publisher id makes the second comment a reply whose
		// reply-to nickname is that publisher's.
		BlogPostComment reply = (BlogPostComment) new Result().run(r -> store.publishComment("803", mine.getPublisherUserId(), "again", r)).value;
		assertTrue(reply.isReply());
		assertEquals(mine.getPublisherNickname(), reply.getReplytoNickname());
		assertEquals(2, store.getBlogPost("803").getBlogPostCommentList().size());

		// The listing comes back newest first: index 0 is the reply just added and index 1 is the
		// first comment.
		List<BlogPostComment> listed = (List<BlogPostComment>) new Result().run(r -> store.loadComments("803", 0, 10, r)).value;
		assertEquals("again", listed.get(0).getContent());
		assertTrue(listed.get(0).isReply());
		assertFalse(listed.get(1).isReply());

		// Deleting by comment id shrinks both the local copy and the server's listing to the reply
		// alone.
		new Result().run(r -> store.deleteComment("803", mine.getId(), r));
		assertEquals(1, store.getBlogPost("803").getBlogPostCommentList().size());
		listed = (List<BlogPostComment>) new Result().run(r -> store.loadComments("803", 0, 10, r)).value;
		assertEquals(1, listed.size());
		assertEquals(reply.getId(), listed.get(0).getId());
	}

	@Test
	public void likeTogglesReachTheServer() {
		SignInTest.returnFromMaker(contextOf(), "code-likes");
		// Once the call succeeds, the local like shows the user's own like and a count of one.
		new Result().run(r -> store.setLike("804", true, r));
		assertTrue(store.getBlogPost("804").getBlogPostLike().isSelf());
		assertEquals(1, store.getBlogPost("804").getBlogPostLike().getLikeCount());

		BlogPostLike like = (BlogPostLike) new Result().run(r -> store.loadLike("804", r)).value;
		assertTrue(like.isSelf());
		assertEquals(1, like.getLikeAvatarList().size());
		// fetchLikes lists the likers; the only one is the server's reader account.
		List<BlogPostLikeUser> likers = (List<BlogPostLikeUser>) new Result().run(r -> store.fetchLikes("804", r)).value;
		assertEquals("Stand-in reader", likers.get(0).getBlogNickName());

		// The unlike is checked through a fresh loadLike, not only through the local copy.
		new Result().run(r -> store.setLike("804", false, r));
		like = (BlogPostLike) new Result().run(r -> store.loadLike("804", r)).value;
		assertFalse(like.isSelf());
		assertEquals(0, like.getLikeCount());
	}

	private android.content.Context contextOf() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Records what the store hands back. */
	static class Result implements Callback<Object, Object> {
		/**
		 * The fields are volatile so that a callback writing them on another thread is seen by the
		 * polling test thread.
		 */
		volatile Object value;
		volatile Object error;
		volatile boolean done;

		@Override
		public void onSuccess(Object result) {
			value = result;
			done = true;
		}

		@Override
		public void onError(Object e) {
			error = e;
			done = true;
		}

		/**
		 * Polls through SignInTest.waitFor until either callback has set done; returning this lets
		 * the caller read value or error in the same expression.
		 */
		Result await() {
			SignInTest.waitFor(() -> done ? Boolean.TRUE : null);
			return this;
		}

		/** Makes the call, waits for its answer and expects no error. */
		Result run(java.util.function.Consumer<Result> call) {
			call.accept(this);
			await();
			// On a failed call the assertion message is the error's text, so the cause shows in
			// the report.
			assertNull(String.valueOf(error), error);
			return this;
		}
	}
}
