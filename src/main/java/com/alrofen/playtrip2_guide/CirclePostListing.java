/*
 * Fragment showing one paged list of circle posts for the account id in its arguments. postInfo is
 * the only loader. It cancels any request in flight, remembers the account and type, and fetches
 * one page; page 0 replaces the list and later pages are appended. Scrolling to the end loads the
 * next page while no request is pending and more pages remain. Tapping a post opens its details by
 * id.
 */
package com.alrofen.playtrip2_guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.activity.PostDetailsActivity;
import com.alrofen.playtrip2_guide.bean.Post;
import com.alrofen.playtrip2_guide.bean.PostListing;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.parser.PostListingState;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

/**
 * One page of the circle: the posts of a listing type (1 local, 2 newest, 3 last replied) for an account, page by
 * page as the list reaches its end. A post opens its details.
 */
public class CirclePostListing extends Fragment implements PostListingState {
	private ArrayAdapter<Post> adapter;
	private ListView listView;
	/**
	 * The request in flight, or null. Checking it keeps scroll paging from starting overlapping
	 * loads.
	 */
	private HttpRequest request;
	private long accountId;
	private int type = 1;
	/**
	 * Last page loaded, counting from 0; totalPage comes from the last successful response.
	 */
	private int page;
	private long totalPage;

	static CirclePostListing newInstance(long accountId) {
		CirclePostListing listing = new CirclePostListing();
		Bundle args = new Bundle();
		args.putLong("accountId", accountId);
		listing.setArguments(args);
		return listing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountId = getArguments().getLong("accountId");
		adapter = new ArrayAdapter<Post>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Post post = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText((post.isTop ? "[置顶] " : "") + post.title);
				((TextView) view.findViewById(android.R.id.text2)).setText((post.publisher == null ? "" : post.publisher.name)
						+ "  回复 " + post.replyCount + "  浏览 " + post.viewCount);
				return view;
			}
		};
		// Loads the first page as soon as the fragment is created, even before its view exists;
		// the adapter is built first so the result has somewhere to go.
		postInfo(accountId, 0, type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), PostDetailsActivity.class).putExtra("publishId", adapter.getItem(position).id));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Asks for the next page only when idle, the list is not empty, the last row is
				// visible and more pages exist. Example: at page 1 with totalPage 3, page 2 loads;
				// at page 2, 3 < 3 fails and paging stops.
				if (request == null && total > 0 && first + visible >= total && page + 1 < totalPage) {
					postInfo(accountId, page + 1, type);
				}
			}
		});
		return listView;
	}

	@Override
	public void ListingToStart(int flag) {
		if (listView != null) {
			// listView is null until onCreateView has run, so the scroll is skipped before then
			// but the reload still happens.
			listView.setSelection(0);
		}
		postInfo(accountId, 0, type);
	}

	@Override
	public void postInfo(long accountId, final int page, int type) {
		// Skipped while detached, since the token comes from the activity's App.
		if (getActivity() == null) {
			return;
		}
		// A newer load replaces an older one. If the cancelled request's onFinish still runs, the
		// identity check there leaves the new request in place.
		if (request != null) {
			request.cancel();
		}
		// Stored before the request, so later scroll paging uses the same account and type.
		this.accountId = accountId;
		this.type = type;
		request = HttpRequest.create(ApiUrls.POST_LIST)
				.addHeader("accessToken", ((App) getActivity().getApplication()).token)
				.addParam("accountId", accountId + "").addParam("page", page + "").addParam("type", type + "");
		request.execute(new RequestCallback2() {
			@Override
			public void onStart(HttpRequest request) {
			}

			@Override
			public void onSuccess(HttpRequest request, String result) {
				SingleDataResponse response = SingleDataResponse.parse(result, PostListing.class);
				if (getActivity() != null && ResponseUtils.checkResponse(getActivity(), response, true)) {
					PostListing listing = (PostListing) response.data;
					// page and totalPage change only on success, so a page that failed to load is
					// requested again on the next scroll to the end.
					CirclePostListing.this.page = page;
					totalPage = listing.totalPage;
					// Page 0 clears the old rows, on the first load and on a refresh alike.
					if (page == 0) {
						adapter.clear();
					}
					if (listing.posts != null) {
						adapter.addAll(listing.posts);
					}
				}
			}

			@Override
			public void onFailure(HttpRequest request, String message) {
				if (getActivity() != null) {
					ResponseUtils.showError(getActivity(), message);
				}
			}

			@Override
			public void onCancel(HttpRequest request) {
			}

			@Override
			public void onFinish(HttpRequest request) {
				// Clears the in-flight marker only when the finishing request is still the current
				// one.
				if (CirclePostListing.this.request == request) {
					CirclePostListing.this.request = null;
				}
			}
		});
	}
}
