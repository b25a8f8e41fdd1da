/*
 * Base class offering Activity-style callbacks for an attached Activity, which can be supplied at
 * construction or later through setActivity. Only onCreate is abstract; every other hook does
 * nothing or returns null, and isReady returns false. A subclass therefore overrides only the
 * callbacks it needs, and PlaceholderDelegate is the smallest such subclass.
 */
package com.ixvilin.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * SDK独有的生命周期管理委托，参照Activity设计。
 *
 */
public abstract class LifecycleDelegate {

	/**
	 * Protected, so only subclasses construct a delegate; the Activity passed here may be null, as
	 * PlaceholderDelegate shows.
	 */
	protected LifecycleDelegate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * May be null until setActivity supplies one, and setActivity can replace it at any time.
	 */
	protected Activity activity;

	/**
	 * 主动设置Activity实体。
	 *
	 * @param activity 类似Activity接口对象。
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	/**
	 * 模拟Activity#onCreate方法
	 *
	 * @param savedInstanceState {@link Bundle}.
	 */
	public abstract void onCreate(Bundle savedInstanceState);


	@SuppressWarnings("UnusedParameters")
	public View findViewById(int id) {
		return null;
	}

	/**
	 * Key hooks return a Boolean, so the null returned here by default can be told apart from an
	 * explicit true or false returned by a subclass.
	 */
	@SuppressWarnings("UnusedParameters")
	public Boolean onKeyDown(int keyCode, KeyEvent event) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onKeyUp(int keyCode, KeyEvent event) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return null;
	}

	/**
	 * Touch and trackball hooks follow the same convention and stay null unless a subclass
	 * decides.
	 */
	@SuppressWarnings({"RedundantIfStatement", "UnusedParameters"})
	public Boolean onTouchEvent(MotionEvent event) {
		return null;
	}

	@SuppressWarnings({"RedundantIfStatement", "UnusedParameters"})
	public Boolean onTrackballEvent(MotionEvent event) {
		return null;
	}


	/**
	 * Hooks without a result are empty, so calling them on a subclass that does not override them
	 * has no effect.
	 */
	public void onUserLeaveHint() {

	}

	/**
	 * Panel and menu creation hooks also return null by default rather than false.
	 */
	@SuppressWarnings("UnusedParameters")
	public Boolean onCreatePanelView(int featureId, View view, Menu menu) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onCreatePanelMenu(int featureId, Menu menu) {
		return null;
	}

	@SuppressWarnings({"RedundantIfStatement", "UnusedParameters"})
	public Boolean onPrepareMenuPanel(int featureId, Menu menu) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public void onOptionsMenuClosed(Menu menu) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onContextMenuClosed(Menu menu) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onMenuClosed(int featureId, Menu menu) {

	}
	

	public Boolean onSearchRequested() {
		return null;
	}

	public void onLowMemory() {

	}

	/**
	 * Dialog factories return null, so a subclass that does not override them supplies no dialog
	 * for any id.
	 */
	public Dialog createDialog(int id) {
		return null;
	}

	public void onPause() {

	}

	public void onResumeFragments() {

	}

	/**
	 * @param featureId panel id
	 * @param item      选中的菜单项
	 * @see Activity#onMenuItemSelected(int featureId, MenuItem item)
	 */
	@SuppressWarnings("UnusedParameters")
	public Boolean onMenuItemSelectedPanel(int featureId, MenuItem item) {
		return null;
	}


	/**
	 * Returns null, so no state object is handed on unless a subclass builds one.
	 */
	public Object onRetainState() {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public void onSaveInstanceState(Bundle outState) {

	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}

	public void onPostResume() {

	}

	@SuppressWarnings("UnusedParameters")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onPrepareDialog(int id, Dialog dialog) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onNewIntent(Intent intent) {

	}

	@SuppressWarnings("UnusedParameters")
	public Dialog createDialogWithArgs(int id, Bundle args) {
		return null;
	}

	public void onEnterAnimationComplete() {

	}

	@SuppressWarnings("UnusedParameters")
	public void onPrepareDialogWithArgs(int id, Dialog dialog, Bundle args) {

	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onCreateOptionsMenu(Menu menu) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onPrepareOptionsMenu(Menu menu) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public Boolean onOptionsItemSelected(MenuItem item) {
		return null;
	}

	public void onBackPressed() {

	}

	public void onRestart() {

	}

	@SuppressWarnings("UnusedParameters")
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Returns no view for any tag name unless overridden.
	 */
	public View createView(String name, Context context, AttributeSet attrs) {
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public void onPostCreate(Bundle savedInstanceState) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onTitleChanged(CharSequence title, int color) {

	}

	/**
	 * Get the delegate is ready.
	 */
	public boolean isReady() {
		// False until a subclass overrides it; this is the only primitive boolean result in the
		// class.
		return false;
	}

	/**
	 * Receives an Activity explicitly even though the field also holds one; the base ignores both.
	 */
	@SuppressWarnings("UnusedParameters")
	public void onTaskDescriptionChanged(Activity activity, CharSequence label) {

	}

	/**
	 * Get the title of the delegate.
	 */
	public CharSequence getTitleText(){
		return null;
	}

	@SuppressWarnings("UnusedParameters")
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onAttachedToWindow() {

	}

	@SuppressWarnings("UnusedParameters")
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}

	@SuppressWarnings("UnusedParameters")
	public void onContentChanged() {

	}

	/**
	 * Context menu selections, like options menu selections, default to null.
	 */
	@SuppressWarnings("UnusedParameters")
	public Boolean onContextItemSelected(MenuItem item) {
		return null;
	}

	/**
	 * Draws nothing into the snapshot and returns null unless overridden.
	 */
	public Boolean onSnapshot(Bitmap bitmap, Canvas canvas) {
		return null;
	}
}
