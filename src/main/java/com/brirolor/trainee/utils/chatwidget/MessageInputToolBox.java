/*
 * Builds the chat input bar from one layout and forwards every user action to a single
 * OnOperationListener: typed text, press-and-hold voice touches, the picture button, face picks
 * and function picks. The face panel, the function panel and the soft keyboard exclude one
 * another, because showPanel and hide close the others before one opens. setFaceData turns each
 * face group into an inner ViewPager inside facePager and builds a row of tabs that follows the
 * selected group. The listener must be set before the user can tap anything, since every handler
 * calls it directly.
 */
package com.brirolor.trainee.utils.chatwidget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.easemob.chatuidemo.adapter.WhatsPagerAdapter;
import com.easemob.chatuidemo.domain.Option;
import com.torvomex.babywhere.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入工具栏: 文字输入和发送, 按住说话, 监拍, 表情面板和功能面板
 */
public class MessageInputToolBox extends LinearLayout {

	/** 每页表情数 (7 列 x 3 行) */
	private static final int FACE_PAGE_SIZE = 21;

	private OnOperationListener onOperationListener;

	private EditText messageEditText;
	private Button voiceButton;
	private Button speakButton;
	private View faceLayout;
	private ParentViewpager facePager;
	private LinearLayout faceTabLayout;
	private GridView functionGridView;

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is inflated into this LinearLayout itself, so the findViewById calls below
		// search the toolbox's own children.
		LayoutInflater.from(context).inflate(R.layout.message_input_toolbox, this);

		messageEditText = (EditText) findViewById(R.id.toolbox_et_message);
		voiceButton = (Button) findViewById(R.id.toolbox_btn_voice);
		speakButton = (Button) findViewById(R.id.toolbox_btn_speak);
		faceLayout = findViewById(R.id.toolbox_layout_face);
		facePager = (ParentViewpager) findViewById(R.id.toolbox_pager_face);
		faceTabLayout = (LinearLayout) findViewById(R.id.toolbox_layout_face_tabs);
		functionGridView = (GridView) findViewById(R.id.toolbox_grid_function);

		// 发送文字
		findViewById(R.id.toolbox_btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = messageEditText.getText().toString();
				// Empty text is ignored, and the field is cleared only after the listener has
				// taken the text.
				if (!TextUtils.isEmpty(content)) {
					onOperationListener.send(content);
					messageEditText.setText("");
				}
			}
		});

		// 文字/语音切换
		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible speak button means voice mode is on, so this tap returns to typing.
				// Entering voice mode first closes both panels and the keyboard.
				if (speakButton.getVisibility() == View.VISIBLE) {
					speakButton.setVisibility(View.GONE);
					messageEditText.setVisibility(View.VISIBLE);
					voiceButton.setText("语音");
				} else {
					hide();
					messageEditText.setVisibility(View.GONE);
					speakButton.setVisibility(View.VISIBLE);
					voiceButton.setText("键盘");
				}
			}
		});

		// 按住说话
		speakButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw touch events go to the listener, and its return value decides whether the
				// button keeps getting the rest of the press.
				return onOperationListener.sendVoiceToSpeakListen(v, event);
			}
		});

		// 监拍
		findViewById(R.id.toolbox_btn_picture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOperationListener.sendPicture();
			}
		});

		findViewById(R.id.toolbox_btn_face).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(faceLayout);
			}
		});

		findViewById(R.id.toolbox_btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(functionGridView);
			}
		});

		messageEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text field closes both panels but leaves the keyboard, which the
				// field itself brings up.
				faceLayout.setVisibility(View.GONE);
				functionGridView.setVisibility(View.GONE);
			}
		});

		facePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping between face groups moves the tab highlight with it.
				selectFaceTab(position);
			}
		});
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * 表情数据: key 为标签图标, value 为表情图片名. 每组是一个内层 ViewPager, 放在外层 ParentViewpager 里
	 */
	public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
		ArrayList<View> groupViews = new ArrayList<View>();
		// Old tabs are removed, so a second call replaces the tabs instead of adding to them. Tab
		// order follows the iteration order of the map passed in.
		faceTabLayout.removeAllViews();
		for (Map.Entry<Integer, ArrayList<String>> entry : faceData.entrySet()) {
			ArrayList<String> names = entry.getValue();
			ArrayList<View> pageViews = new ArrayList<View>();
			// Splits each group into grids of FACE_PAGE_SIZE. For example, 45 names give subLists
			// 0..21, 21..42 and 42..45, which are pages of 21, 21 and 3; an empty group gives no
			// pages.
			for (int i = 0; i < names.size(); i += FACE_PAGE_SIZE) {
				pageViews.add(createFaceGrid(names.subList(i,
						Math.min(i + FACE_PAGE_SIZE, names.size()))));
			}
			ViewPager groupPager = new ViewPager(getContext());
			groupPager.setAdapter(new WhatsPagerAdapter(pageViews));
			groupViews.add(groupPager);

			// Captured as final so each tab's click jumps to its own group in facePager.
			final int index = groupViews.size() - 1;
			ImageView tab = new ImageView(getContext());
			tab.setImageResource(entry.getKey());
			tab.setPadding(6, 6, 6, 6);
			// Zero width with weight 1 makes all tabs share the row equally.
			tab.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					facePager.setCurrentItem(index);
				}
			});
			faceTabLayout.addView(tab);
		}
		facePager.setAdapter(new WhatsPagerAdapter(groupViews));
		// Highlights the first tab; with no groups, the loop in selectFaceTab does nothing.
		selectFaceTab(0);
	}

	private GridView createFaceGrid(final List<String> names) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String name : names) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Maps each name to its drawable id, which is 0 when no drawable has that name.
			item.put("icon", getResources().getIdentifier(name, "drawable",
					getContext().getPackageName()));
			items.add(item);
		}
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setAdapter(new SimpleAdapter(getContext(), items,
				R.layout.toolbox_face_item, new String[] { "icon" },
				new int[] { R.id.toolbox_face_icon }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions line up with the names subList, so the clicked position picks its
				// face name.
				onOperationListener.selectedFace(names.get(position));
			}
		});
		return grid;
	}

	private void selectFaceTab(int position) {
		for (int i = 0; i < faceTabLayout.getChildCount(); i++) {
			// Every tab is repainted on each change, so only the selected one stays light gray.
			faceTabLayout.getChildAt(i).setBackgroundColor(
					i == position ? Color.LTGRAY : Color.TRANSPARENT);
		}
	}

	/**
	 * 功能面板: 图标和名称, 点击回调 selectedFuncation(位置)
	 */
	public void setFunctionData(List<Option> functionData) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Option option : functionData) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", option.getIconRes());
			item.put("name", option.getName());
			items.add(item);
		}
		functionGridView.setAdapter(new SimpleAdapter(getContext(), items,
				R.layout.toolbox_function_item, new String[] { "icon", "name" },
				new int[] { R.id.toolbox_function_icon, R.id.toolbox_function_name }));
		functionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the index into functionData in the order it was given.
				onOperationListener.selectedFuncation(position);
			}
		});
	}

	/** 打开一个面板 (再点一次关闭), 关闭另一个和键盘 */
	private void showPanel(View panel) {
		// Visibility is read before hide() because hide() sets the panel GONE, and reading it
		// afterwards would always reopen the panel. For example, with the face panel open, tapping
		// face gives show false; hide() closes the panel and it stays closed.
		boolean show = panel.getVisibility() != View.VISIBLE;
		hide();
		if (show)
			panel.setVisibility(View.VISIBLE);
	}

	/**
	 * 收起表情, 功能面板和键盘
	 */
	public void hide() {
		faceLayout.setVisibility(View.GONE);
		functionGridView.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Asks the input method to hide the keyboard for the window that holds the text field.
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
	}
}
