/*
 * Presenter contract for web pages: an implementer is asked to load one page from a URL string.
 */
package com.nd.union.mvp.presenter.ipresenter;

public interface IWebViewPresenter extends IBasePresenter {
    void loadPage(String url);
}
