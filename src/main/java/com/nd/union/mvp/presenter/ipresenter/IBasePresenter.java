/*
 * Empty marker interface that every presenter type extends as a shared base type.
 */
package com.nd.union.mvp.presenter.ipresenter;

public interface IBasePresenter {
}
