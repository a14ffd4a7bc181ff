/*
 * Marker contract that adds nothing to BaseView, for screens needing only its common operations.
 */
package com.nd.overseas.mvp.view.iview;

public interface SimpleView extends BaseView {
}
