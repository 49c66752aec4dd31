/*
 * Robolectric tests launch MainActivity through its launcher intent and check the pay-to-play
 * flow: two free plays, then a donate dialog that charges 25 M-coins through the DianJin stub or
 * 25 points through the Waps stub. The stubs keep their accounts in static fields, which tests set
 * before clicking. Helpers idle the main looper after each click so dialogs and toasts settle
 * before asserting.
 */
package com.fenvano.wrdwy;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dawei.utils.Constant;
import com.dawei.utils.RaidersActivity;
import com.dawei.utils.UnpackRom;
import com.nd.dianjin.DianJinPlatform;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wjs.adfiong.pedfg.AppConnect;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Runs before every test, and again from switchOnLeavesOnlyTheMCoinWay after it edits the
	 * manifest meta-data.
	 */
	@Before
	public void launch() {
		// Stub accounts are static and outlive a test, so each launch starts them unpaid at 0.
		DianJinPlatform.balance = 0;
		AppConnect.points = 0;
		Context app = RuntimeEnvironment.getApplication();
		// Fails here if the manifest's launcher intent does not resolve to MainActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so ad setup and
		// ROM unpacking have already run when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs work the click posted to the main looper, such as dialogs and toasts, before the
		// caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private void clickDialog(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private Intent started() {
		// Pops the next started intent, or null if none, so each call sees one start only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A play launches EmulatorActivity with the unpacked ROM's path as intent data.
	 */
	private void assertPlays() {
		Intent intent = started();
		assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant.ROMPATH, intent.getData().getPath());
	}

	/** The two free plays, then the third click, which opens the donate dialog. */
	private AlertDialog toDialog() {
		click(R.id.main_playbtn);
		assertPlays();
		click(R.id.main_playbtn);
		assertPlays();
		click(R.id.main_playbtn);
		assertNull(started());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void startShowsTheButtonsBalancesAndUnpackedGame() throws Exception {
		assertEquals(activity.getString(R.string.playbtn), text(R.id.main_playbtn));
		assertEquals("免费M币", text(R.id.main_getscore));
		// The M-coin wall button starts hidden; the donate dialog reveals it.
		assertEquals(View.GONE, visibility(R.id.main_getscore));
		assertEquals("免费积分", text(R.id.main_getscore2));
		assertEquals(View.VISIBLE, visibility(R.id.main_getscore2));
		assertEquals(View.VISIBLE, visibility(R.id.main_raiderbtn));
		assertEquals("当前M币：0", text(R.id.ad_scoretext));
		assertEquals("当前积分：0", text(R.id.ad_scoretext2));
		assertNotNull(DianJinPlatform.mContext);
		assertArrayEquals(activity.getAssets().open("SfcWrdwy.sfc").readAllBytes(),
				Files.readAllBytes(Paths.get(Constant.ROMPATH)));
	}

	@Test
	public void twoFreePlaysThenTheDonateDialog() {
		AlertDialog dialog = toDialog();
		assertEquals("消费M币", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals("消费积分", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.ad_scoretext));
		assertEquals(View.VISIBLE, visibility(R.id.ad_scoretext2));
		assertEquals(View.VISIBLE, visibility(R.id.main_getscore));
		// Only the two free plays are counted; the third click, which opened the dialog, did not
		// raise hasPlay.
		assertEquals(2, activity.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getInt("hasPlay", 0));
	}

	@Test
	public void mCoinsOpenTheWallWhenShortAndStartTheGameWhenPaid() {
		clickDialog(toDialog(), BUTTON_POSITIVE);
		// With 0 M-coins the charge fails, the shortage toast shows and then the DianJin wall
		// opens, whose toast is the latest.
		assertTrue(ShadowToast.showedToast("余额不足"));
		assertEquals("点金积分墙", ShadowToast.getTextOfLatestToast());
		assertNull(started());

		// Worked price: 30 M-coins minus the charge leaves 5, so a play costs 25.
		DianJinPlatform.balance = 30;
		click(R.id.main_playbtn);
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
		assertPlays();
		assertEquals("当前M币：5", text(R.id.ad_scoretext));
		click(R.id.main_playbtn);
		assertPlays();
	}

	@Test
	public void pointsOpenAWallWhenShortAndStartTheGameWhenPaid() {
		clickDialog(toDialog(), BUTTON_NEGATIVE);
		// The activity prefixes the stub's failure reason with its own text.
		assertTrue(ShadowToast.showedToast("积分消费失败:积分不足"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("万普"));
		assertNull(started());

		// Same price in points: 30 minus 25 leaves 5.
		AppConnect.points = 30;
		click(R.id.main_playbtn);
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
		assertPlays();
		assertEquals("当前积分：5", text(R.id.ad_scoretext2));
	}

	@Test
	public void aDonationBuysFiftyPlays() {
		// Exactly the price, 25, is enough: the stub's charge succeeds whenever the balance is not
		// below the amount.
		DianJinPlatform.balance = 25;
		clickDialog(toDialog(), BUTTON_POSITIVE);
		assertPlays();
		// The paid play plus 50 more start freely; the following click brings the dialog back.
		for (int i = 0; i < 50; i++) {
			click(R.id.main_playbtn);
			assertPlays();
		}
		click(R.id.main_playbtn);
		assertNull(started());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void switchOnLeavesOnlyTheMCoinWay() {
		Bundle on = new Bundle();
		on.putString("DJ_SWITCH", "ON");
		// Rewrites the installed package's meta-data, then relaunches so the new activity reads
		// DJ_SWITCH as ON.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = on;
		launch();
		assertEquals(View.GONE, visibility(R.id.main_getscore2));
		assertEquals(View.GONE, toDialog().getButton(BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void wallButtonsOpenTheirWalls() {
		click(R.id.main_getscore);
		assertEquals("点金积分墙", ShadowToast.getTextOfLatestToast());
		click(R.id.main_getscore2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("万普"));
	}

	@Test
	public void guideButtonShowsTheGuide() {
		click(R.id.main_raiderbtn);
		Intent intent = started();
		assertEquals(RaidersActivity.class.getName(), intent.getComponent().getClassName());
		RaidersActivity guide = Robolectric.buildActivity(RaidersActivity.class, intent).setup().get();
		ScrollView scroll = (ScrollView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(guide.getString(R.string.raiders), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void unpackKeepsACopyAndAMissingGameAsksForReinstall() throws Exception {
		// Shrinks the unpacked ROM to one byte to show that a second unpack keeps the existing
		// file instead of recopying.
		try (FileOutputStream out = new FileOutputStream(Constant.ROMPATH)) {
			out.write(1);
		}
		UnpackRom.unpackTheRom(activity, "SfcWrdwy.sfc");
		assertEquals(1, Files.size(Paths.get(Constant.ROMPATH)));

		// An unreadable asset leaves ROMPATH null, and a play click then shows the reinstall
		// toast.
		UnpackRom.unpackTheRom(activity, "missing.sfc");
		assertNull(Constant.ROMPATH);
		click(R.id.main_playbtn);
		assertNull(started());
		assertEquals("游戏加载失败！请重新安装！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingReleasesThePlatforms() {
		// Destroying the activity must reach DianJinPlatform.destroy, which clears mContext.
		controller.destroy();
		assertNull(DianJinPlatform.mContext);
	}
}
