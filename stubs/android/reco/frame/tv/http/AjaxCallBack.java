/*
 * Stub: stands in for TvFrame's (reco.frame.tv) AjaxCallBack, which no registry here serves.
 * The callbacks of a TvHttp request; TvHttp calls them on the main thread. The app overrides
 * them and calls super, so each has an empty body.
 */
package reco.frame.tv.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
