/*
 * A search title bar that inflates R.layout.title_bar_search with a back area, an edit area and a
 * text field for the query. The back and edit click areas each call their registered callback at
 * click time and do nothing while none is set. The query is read and written directly through the
 * EditText, so getSearchContent() returns whatever the user has typed at the moment of the call.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormerio.apartment.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 搜索界面的标题栏。以水平线性布局的形式填充整个标题栏，主要有三个区域：左侧返回键，中部是搜索框和搜索按钮
 */
public class TitleBarSearch extends AutoRelativeLayout {
	
	/**
	 * 根布局
	 */
	private View mRoot;
	
	/**
	 * 搜索内容
	 */
	private EditText mSearchContent;
	
	private ImageView mBack;
	
	private LinearLayout mBackClick;
	
	private LinearLayout mEditClick;
	
	/**
	 * Callback会调时实现这个接口
	 */
	private IButtonInterface mBackInterface;
	
	
	/**
	 * search按钮回调，在编辑按钮点击之后会调用这个回调
	 * 
	 */
	public interface IEditInterface{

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
	 * 在指定的时候执行搜索回调，获取在searchContent里面的内容，执行搜索动作。
	 * 
	 */
	public interface ISearchCallback {

		void onContentCallback(String content);
	}
	
	/**
	 * 编辑回调接口
	 */
	private IEditInterface mEditInterface;
	
	
	/**
	 * ctor
	 */
	public TitleBarSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
		ta.recycle();
		
		// attachToRoot is true, so the inflated views become children of this bar and mRoot refers
		// to this bar.
		mRoot = LayoutInflater.from(context).inflate(R.layout.title_bar_search, 
				this, true);

		mBack = (ImageView)mRoot.findViewById(R.id.back);
			
		mBackClick = (LinearLayout)mRoot.findViewById(R.id.back_click);
		mBackClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBackInterface != null) {
					mBackInterface.onBack();
				}
			}
		});
		
		mEditClick = (LinearLayout)mRoot.findViewById(R.id.edit_click);
		// The edit area is wired to IEditInterface; unlike TitleBar, this bar never changes the
		// visibility of an edit icon.
		mEditClick.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (mEditInterface!= null) {
					mEditInterface.onEdit();
				}
			}
		});
				
		mSearchContent = (EditText)mRoot.findViewById(R.id.title_search);
	}
	
	/**
	 * 设置搜索内容
	 */
	public void setSearchContent(String str) {
		mSearchContent.setText(str);
	}
	
	/**
	 * 获取搜索内容
	 */
	public String getSearchContent() {
		// Returns an empty string, not null, when nothing has been typed, because the EditText's
		// text is an empty Editable in that case.
		return mSearchContent.getText().toString();
	}
	
	/**
	 * 设置返回按钮监听器
	 */
	public void setBackListener(IButtonInterface l){
		this.mBackInterface = l;
	}
	
	/**
	 * 设置编辑按钮监听器
	 */
	public void setEditistener(IEditInterface l){
		// Only stores the callback; the edit area's listener picks it up on the next click.
		this.mEditInterface = l;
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
}
