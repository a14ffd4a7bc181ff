/*
 * Shows a bottom-anchored text-entry dialog for the game. onCreateView inflates R.layout.keyboard,
 * puts a single-line TqEditText at the front of its linearlayout, and uses one TqTextInputWraper
 * as both the editor-action listener and the text watcher. The OK button, the Cancel button and
 * onCancel each hide the soft keyboard, reset the static ConstUtil.mIsShowedKeyboard and
 * GL2JNIView.limitKeyLength, and hand the text to the wrapper. setType and setInitStr should be
 * called before the view is built. requestFocus, setTextStr, refresh, setRootViewVisibility and
 * setTextChangedListener dereference mEditText or mKeyboardview, so they need onCreateView to have
 * run first.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNIView;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.TqEditText;
import com.tencent.tmgp.cosmobile.TqTextInputWraper;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;

public class ChatDialog extends DialogFragment
{

	public interface DismissListener
	{
		void onDismissComplete(boolean isOKPressed);
	}

	private View mKeyboardview;
	private TqEditText mEditText;
	/**
	 * Set by onCancel. The keyboard toggle that onCreateView posts with a 100 ms delay checks it,
	 * so a dialog cancelled within that delay does not pop the keyboard.
	 */
	private boolean isCanceled;
	private final String TAG = "ChatDialog";
	private TqTextInputWraper mEditTextWatcher;
	/**
	 * Applied to the edit text when it is built; setType updates both this field and an edit text
	 * that already exists.
	 */
	private int type = InputType.TYPE_CLASS_TEXT;
	private boolean isClose = false;

	public ChatDialog()
	{
		super();
	}

	/**
	 * Appended into the edit text through setTextStr during onCreateView. Null leaves the field
	 * empty and clears the wrapper's texts.
	 */
	private String mInitStr;

	public ChatDialog(String mInitStr)
	{
		super();
		this.mInitStr = mInitStr;
	}

	public void setInitStr(String s)
	{
		this.mInitStr = s;
	}

	public void setType(int t)
	{
		type = t;

		if (mEditText != null)
		{
			mEditText.setInputType(t);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (getDialog() == null) {
			return;
		}

		int margin = 0;
		// The margin from Utils.dip2px(…, 60) is taken off the width only when
		// Utils.isFeatureSupport(1) holds; otherwise the window spans the full display width.
		if(Utils.isFeatureSupport(1)) {
			margin = Utils.dip2px(U8SDK.getInstance().getContext(),60);
		}
		// set Fragment layouts
		getDialog().getWindow().setLayout(dm.widthPixels-margin, dm.heightPixels/6);

		int screenWidth = dm.widthPixels;
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window is pinned to the bottom centre. The WRAP_CONTENT height replaces the
		// heightPixels/6 given to setLayout above, so the window ends up as tall as its content.
		// Example: a 1080-pixel display with a margin of 180 gives a 900-pixel-wide window.
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = dm.widthPixels-margin;

		window.setAttributes(params);

		Log.d(TAG," ewon dm " + dm);
	}

	/**
	 * toggleSoftInput flips the keyboard, showing it if hidden and hiding it if shown. The call
	 * does nothing once the fragment is detached from its activity.
	 */
	private void autoFocus()
	{
		// try to focus
		if (getActivity() != null)
		{
			InputMethodManager imm =
					(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null)
			{
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void requestFocus()
	{
		mEditText.requestFocus();
	}

	/**
	 * Hides the IME bound to the edit text's window token, passing the flag through. It quietly
	 * does nothing when detached or before the edit text exists.
	 */
	public void hideImm(int flag)
	{
		if (getActivity() != null)
		{
			InputMethodManager imm =
					(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null && null != mEditText)
			{
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(),flag);
			}
		}
	}
	/**
	 * The mirror of hideImm: it asks the IME to show for the edit text under the same guards.
	 */
	public void showImm(int flag)
	{
		if (getActivity() != null)
		{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && null != mEditText)
			{
				imm.showSoftInput(mEditText,flag);
			}
		}
	}

	public void setRootViewVisibility(int s) {
		mKeyboardview.setVisibility(s);
	}

	/**
	 * Removing before adding keeps the watcher registered once, so repeated calls do not make it
	 * see each change twice.
	 */
	public void setTextChangedListener(){
		mEditText.removeTextChangedListener(mEditTextWatcher);
		mEditText.addTextChangedListener(mEditTextWatcher);
	}

	/**
	 * Brings the IME in line with the root view: a VISIBLE view shows it, and INVISIBLE or GONE
	 * hides it.
	 */
	public void refresh(int flag){
		if(mKeyboardview.getVisibility() == View.VISIBLE){
			showImm(flag);
		}else{
			hideImm(flag);
		}
	}

	/**
	 * Appends rather than replaces, so any text already present stays in front. The wrapper's
	 * current and origin text are both set to s alone. For null, the edit text is untouched and
	 * only the wrapper's records are cleared.
	 */
	public void setTextStr(String s)
	{
		Log.d(TAG, " setTextStr " + s);
		if (s != null)
		{
			mEditText.append(s);
			mEditTextWatcher.setCurrentText(s);
			mEditTextWatcher.setOriginText(s);
		}
		else
		{
			mEditTextWatcher.setCurrentText("");
			mEditTextWatcher.setOriginText("");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// state is intentionally not saved
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		try
		{
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//Hide the title of Dialog

			int res = R.layout.keyboard;
			mKeyboardview = inflater.inflate(res, parent);
			LinearLayout.LayoutParams linearParams =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			mKeyboardview.setLayoutParams(linearParams);

			mEditText = new TqEditText(U8SDK.getInstance().getContext());
			mEditText.setSingleLine(true);
			mEditTextWatcher = new TqTextInputWraper(this, U8SDK.getInstance().getContext());
			mEditText.setOnEditorActionListener(mEditTextWatcher);
			mEditText.addTextChangedListener(mEditTextWatcher);
			mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

			mEditText.setInputType(this.type);
			// The length cap is read from the static GL2JNIView.limitKeyLength at build time.
			// Every close path sets it back to 1000, so a tighter limit has to be set before each
			// dialog's view is created.
			mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(GL2JNIView.limitKeyLength)});
			
			LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			mEditText.setLayoutParams(editParams);
			LinearLayout paramLayout = (LinearLayout)mKeyboardview.findViewById(R.id.linearlayout);
			// Index 0 places the edit text ahead of the layout's existing children.
			paramLayout.addView(mEditText, 0);//add mEditText

			mEditText.requestFocus();
			// Runs after setFilters, so the initial text is also cut to the length cap.
			setTextStr(mInitStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		isCanceled = false;

		// bring up the soft keyboard shortly after creation unless already cancelled
		COSActivity.getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isCanceled == false)
				{
					autoFocus();
				}
			}
		}, 100);

		//set The OK button event listener
		Button mButtonOK = (Button) mKeyboardview.findViewById(R.id.OK);
		mButtonOK.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.i(TAG, "tq:mButtonOK.setOnClickListener");

						// Hides the keyboard and view and clears the flags, then passes the text
						// on as OK. It closes the Dialog directly, bypassing this class's dismiss
						// override, which is why the flags are reset here.
						hideImm(0);
						if (mKeyboardview != null)
						{
							mKeyboardview.setVisibility(View.INVISIBLE);
						}

						ConstUtil.mIsShowedKeyboard = false;
						GL2JNIView.limitKeyLength = 1000;

						if (mEditTextWatcher != null)
						{
							mEditTextWatcher.handleKeyboardText(ConstUtil.KEYBOARD_TYPE.OK);
						}
						ChatDialog.this.getDialog().dismiss();
					}
				}
		);

		//set The Cacnel button event listener
		Button mButtonCancel = (Button) mKeyboardview.findViewById(R.id.Cancel);
		mButtonCancel.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.i(TAG, "tq:mButtonCancel.setOnClickListener");

						hideImm(0);
						if (mKeyboardview != null)
						{
							mKeyboardview.setVisibility(View.INVISIBLE);
						}

						ConstUtil.mIsShowedKeyboard = false;

						GL2JNIView.limitKeyLength = 1000;

						if (mEditTextWatcher != null)
						{
							// Differs from OK only here: the wrapper gets resetOriginText with
							// CANEL instead of handleKeyboardText.
							mEditTextWatcher.resetOriginText(ConstUtil.KEYBOARD_TYPE.CANEL);
						}
						ChatDialog.this.getDialog().dismiss();
					}
				}
		);

		return mKeyboardview;
	}

	/**
	 * Resets the shared flags when the fragment is closed through this method rather than through
	 * the buttons.
	 */
	@Override
	public void dismiss()
	{
		ConstUtil.mIsShowedKeyboard = false;
		GL2JNIView.limitKeyLength = 1000;
		super.dismiss();
	}


	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancel, by back key or outside touch, while mIsShowedKeyboard is still true submits
		// the text as OK rather than discarding it.
		if (ConstUtil.mIsShowedKeyboard)
		{
			if (mEditTextWatcher != null)
			{
				mEditTextWatcher.handleKeyboardText(ConstUtil.KEYBOARD_TYPE.OK);
			}
		}
		isCanceled = true;
		ConstUtil.mIsShowedKeyboard = false;
		GL2JNIView.limitKeyLength = 1000;
		super.onCancel(dialog);
	}   
}
