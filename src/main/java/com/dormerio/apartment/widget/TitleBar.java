/*
 * A title bar that inflates R.layout.title_bar, takes its initial title text from the first
 * attribute of the MyTitleBar styleable, and wires three click areas (back, edit and title) to
 * optional callbacks. Each click listener is installed once at construction and reads the current
 * callback field at click time, so setBackListener, setEditistener and setTitleClick may be called
 * or replaced later, and a null callback makes that click do nothing. The edit icon starts hidden
 * and is shown either by showEdit() or by registering an edit callback.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 基础的标题栏。以水平线性布局的形式填充整个标题栏，主要有三个区域：左侧返回键，中部标题(用@attr/title_text设置)。右部空白区。右侧可以自己定义内容。
 */
public class TitleBar extends AutoRelativeLayout {

	/**
	 * 根布局
	 */
	private View mRoot;

	/**
	 * 标题文本
	 */
	private TextView mTitle;

	/**
	 * 标题图标
	 */
	private ImageView mTitleImg;
	
	private ImageView mBack;

	private LinearLayout mBackClick;

	private ImageView mEdit;

	private LinearLayout mEditClick;

	/**
	 * title整体点击区域
	 */
	private LinearLayout mTitleClick;


	/**
	 * Callback会调时实现这个接口
	 */
	private IButtonInterface mBackInterface;


	/**
	 * edit编辑按钮回调，在编辑按钮点击之后会调用这个回调
	 */
	public interface IEditInterface{

		/**
		 * Called from the edit area's click listener, and only while a callback is registered.
		 */
		void onEdit();
	}

	/**
	 * back按钮回调，在返回按钮点击之后会调用这个回调
	 * 
	 */
	public interface IButtonInterface {
		void onBack();
	}

	/**
	 * 标题被点击的回调
	 */
	public interface ITitleInterface {

		void onTitleClick();
	}

	/**
	 * 编辑回调接口
	 */
	private IEditInterface mEditInterface;

	/**
	 * 标题栏被点击的回调
	 */
	private ITitleInterface mTitleInterface;

	/**
	 * ctor
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context, AttributeSet attrs) {

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MyTitleBar);
		// Reads index 0 of the MyTitleBar array; this must happen before recycle() on the next
		// line, after which the typed array can no longer be read.
		String titleName = ta.getString(0);
		ta.recycle();

		// Inflated with attachToRoot true, so mRoot is this bar itself and every child view is
		// found through it.
		mRoot = LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);

		mTitle = (TextView) mRoot.findViewById(R.id.title);
		mTitle.setText(titleName);

		mBack = (ImageView) mRoot.findViewById(R.id.back);
		// 返回按钮点击区域
		mBackClick = (LinearLayout) mRoot.findViewById(R.id.back_click);
		mBackClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackInterface != null) {
					mBackInterface.onBack();
				}
			}
		});

		mEdit = (ImageView) mRoot.findViewById(R.id.edit);
		// 编辑按钮点击区域
		mEditClick = (LinearLayout) mRoot.findViewById(R.id.edit_click);
		mEditClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEditInterface!= null) {
					mEditInterface.onEdit();
				}
			}
		});
		// Hidden by default; showEdit() or setEditistener() makes it visible again.
		mEdit.setVisibility(View.GONE);

		// 标题的整体点击区域
		mTitleClick = (LinearLayout) mRoot.findViewById(R.id.title_click_range);
		mTitleClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTitleInterface != null) {
					mTitleInterface.onTitleClick();
				}
			}
		});
		mTitleImg = (ImageView) mRoot.findViewById(R.id.title_img);
	}

	/**
	 * 显示编辑按钮
	 */
	public void showEdit() {
		mEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏编辑按钮
	 */
	public void hideEdit() {
		mEdit.setVisibility(View.GONE);
	}

	/**
	 * 设置返回按钮监听器
	 */
	public void setBackListener(IButtonInterface l) {
		this.mBackInterface = l;
	}

	/**
	 * 设置编辑按钮监听器
	 */
	public void setEditistener(IEditInterface l) {
		
		// Registering an edit callback also makes the icon visible, so callers need not call
		// showEdit() separately.
		mEdit.setVisibility(View.VISIBLE);
		this.mEditInterface = l;
	}

	/**
	 * 设置编辑按钮图标
	 */
	public void setEditDrawable(int resId) {
		mEdit.setImageResource(resId);
	}

	/**
	 * 显示返回按钮
	 */
	public void showBack() {
		mBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideBack() {
		mBack.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		this.mTitle.setText(title);
	}

	/**
	 * 设置title的图像
	 */
	public void setTitleImage(int resId) {
		mTitleImg.setImageResource(resId);
	}

	/**
	 * 显示titleItem的图像
	 */
	public void showTitleImage() {
		mTitleImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏title的图像
	 */
	public void hideTitleImage() {
		mTitleImg.setVisibility(View.GONE);
	}

	/**
	 * 设置title的点击回调
	 */
	public void setTitleClick(ITitleInterface it) {
		// Passing null turns title clicks into no-ops, since the listener checks for null before
		// calling.
		mTitleInterface = it;
	}
}
