/*
 * Main menu screen that limits how often EmulatorActivity can be launched, using a play counter
 * kept in the private SharedPreferences file "MainActivity". After two launches without a
 * purchase, the play button opens a dialog asking the user to spend 25 units from the
 * DianJinPlatform wallet or, when allowed, the AppConnect wallet. A successful spend sets
 * "hasdonated", grants 50 more launches counted down in "buycount", and starts the emulator.
 * Balances from both wallets arrive through asynchronous callbacks, are stored in static Constant
 * fields, and reach the TextViews through handlers. Constant.dj_switch_str decides whether the
 * second wallet, its button and its dialog option are used.
 */
package com.fenvano.wrdwy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dawei.utils.AdsInitialize;
import com.dawei.utils.Constant;
import com.dawei.utils.RaidersActivity;
import com.dawei.utils.UnpackRom;
import com.fenvano.widget.DonateDialog;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

import java.util.Random;

import wjs.adfiong.pedfg.AppConnect;
import wjs.adfiong.pedfg.UpdatePointsNotifier;

/**
 * Receives clicks from all four menu buttons and is itself the AppConnect listener for the initial
 * point-balance query.
 */
public class MainActivity extends Activity implements View.OnClickListener, UpdatePointsNotifier {
	private DonateDialog mDonateDialog;
	private ProgressBar waitBar;
	private Button offerWallBtn;
	private Button offerWallBtn2;
	private Button raiderBtn;
	
	private TextView balanceText;
	private TextView wpBalanceText;
	
	/**
	 * Created during field initialization on the main thread, so posted runnables update the views
	 * on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Values for Message.what sent to wpConsumeHandler by wpConsumeNotifier.
	 */
	private static final int MODE_CONSUME_FAILED = 0;
	private static final int MODE_CONSUME_SUCCESSED = 1;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Holds the keys "hasPlay", "hasdonated" and "buycount", which persist across restarts.
		prefs = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main_layout);
		
		AdsInitialize.initDjSwitch(this);
		
		//检测rom文件
		UnpackRom.unpackTheRom(this, "SfcWrdwy.sfc");
		
		// Runs after AdsInitialize.initDjSwitch, and init() branches on Constant.dj_switch_str.
		init();
	}
	/**
	 * Binds the views and hides both balance labels; they appear only when the donate dialog is
	 * shown. It then starts the balance queries.
	 */
	private void init(){
		balanceText = (TextView) findViewById(R.id.ad_scoretext);
		balanceText.setVisibility(View.GONE);
		waitBar = (ProgressBar) findViewById(R.id.wait_bar);
		
		wpBalanceText = (TextView) findViewById(R.id.ad_scoretext2);
		wpBalanceText.setVisibility(View.GONE);
		
		Button playBtn = (Button) findViewById(R.id.main_playbtn);
		playBtn.setText(R.string.playbtn);
		playBtn.setOnClickListener(this);
		
		offerWallBtn = (Button)findViewById(R.id.main_getscore);
		offerWallBtn.setText("免费M币");
		offerWallBtn.setOnClickListener(this);
		
		offerWallBtn2 = (Button)findViewById(R.id.main_getscore2);
		offerWallBtn2.setText("免费积分");
		offerWallBtn2.setOnClickListener(this);
		
		raiderBtn = (Button)findViewById(R.id.main_raiderbtn);
		raiderBtn.setOnClickListener(this);
		
		AdsInitialize.initDJ_Ads(this);
		
		//获取积分
		getDJScores();
		//检测积墙是否打开
		if(Constant.dj_switch_str.equals("ON")){
			// With the switch "ON", only the DianJinPlatform wallet is offered. Otherwise
			// AppConnect is set up, and its balance comes back through getUpdatePoints or
			// getUpdatePointsFailed.
			offerWallBtn2.setVisibility(View.GONE);
		}else{
			offerWallBtn2.setVisibility(View.VISIBLE);
			AdsInitialize.initWP_Ads(this);
			AppConnect.getInstance(this).getPoints(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_playbtn:
			// detectPlayCounts both checks and records the launch, so the emulator starts only
			// when it returns true.
			if(detectPlayCounts())
				startEmulatorActivity();
			break;
		case R.id.main_getscore:
		    DianJinPlatform.showOfferWall(this, DianJinPlatform.Oriention.SENSOR,
		            DianJinPlatform.OfferWallStyle.ORANGE);
			break;
		case R.id.main_getscore2:
			// nextInt(3) yields 0, 1 or 2, which picks one of three AppConnect offer lists. For
			// example, 2 opens showGameOffers.
			int wallIndex = new Random().nextInt(3);
			if(wallIndex == 0)
			     AppConnect.getInstance(this).showOffers(this);
			else if(wallIndex == 1)
				AppConnect.getInstance(this).showAppOffers(this);
			else if(wallIndex ==2)
				AppConnect.getInstance(this).showGameOffers(this);
			break;
		case R.id.main_raiderbtn:
			Intent intent = new Intent();
			intent.setClass(this, RaidersActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void getUpdatePoints(String currencyName, int point) {
		// Stores the balance in a static field; setWpBalanceRun reads it when it runs.
		Constant.customer_balance_wp = point;
		mHandler.post(setWpBalanceRun);
	}
	@Override
	public void getUpdatePointsFailed(String error) {
		// A failed query shows a balance of 0 instead of leaving the label unset.
		Constant.customer_balance_wp = 0;
		mHandler.post(setWpBalanceRun);
	}
	/**
	 * Both runnables read the static balance at run time, so they show the latest stored value.
	 */
	private Runnable setBalanceRun = new Runnable() {
		
		@Override
		public void run() {
			balanceText.setText("当前M币："+Constant.customer_balance);
		}
	};
	private Runnable setWpBalanceRun = new Runnable() {
		
		@Override
		public void run() {
			wpBalanceText.setText("当前积分："+Constant.customer_balance_wp);
		}
	};
	/**
	 * Fetches the DianJinPlatform balance. Code 0 stores it truncated by intValue (12.9 becomes
	 * 12) and refreshes the label. Code -1 and any other code only show a toast.
	 */
	private void getDJScores(){
		DianJinPlatform.getBalance(this, new WebServiceListener<Float>() {

            @Override
            public void onResponse(int responseCode, Float balance) {
            	switch (responseCode) {
                case 0:
                    Constant.customer_balance = balance.intValue();
                    mHandler.post(setBalanceRun);
                    break;
                case -1:
                    Toast.makeText(MainActivity.this, "获取余额失败",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(MainActivity.this, "未知错误，错误码为:" + responseCode,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });
	}
	/**
	 * Returns true to allow a launch. With count at 0 or 1, or while a purchase is active, it
	 * increments "hasPlay" and returns true. At count 2 or more with no purchase, it shows the
	 * donate dialog and returns false, so the third press without buying is blocked.
	 */
	private boolean detectPlayCounts(){
		int count = prefs.getInt("hasPlay", 0);
		boolean hasDonated = prefs.getBoolean("hasdonated", false);
		boolean ok = false;
		if(count>=2&&!hasDonated){
			// The dialog is built once and reused. The AppConnect option is added only when the
			// switch reads exactly "OFF".
			if(null==mDonateDialog){
				mDonateDialog = new DonateDialog(MainActivity.this);
				mDonateDialog.initDialog("Donate",R.string.donate);
				mDonateDialog.setOnPositiveListener("消费M币",donateClickListener);
				if(Constant.dj_switch_str.equals("OFF"))
					mDonateDialog.setOnNegativeListener("消费积分",donateClickListener_Wp);
			}
			mDonateDialog.show();
			// Shows both balances and the first offer-wall button next to the dialog so the user
			// can see what they can spend.
			balanceText.setVisibility(View.VISIBLE);
			wpBalanceText.setVisibility(View.VISIBLE);
			offerWallBtn.setVisibility(View.VISIBLE);
			
		}else{
			 count++;
			 // commit() writes synchronously, so the new count is saved before the emulator
			 // starts.
			 prefs.edit().putInt("hasPlay", count).commit();
			 ok = true;
			 balanceText.setVisibility(View.GONE);
			 // Each launch during a purchase uses one credit. Starting from 50, the 50th launch
			 // brings buycount to 0 and clears "hasdonated", so the next press at count 2 or more
			 // shows the dialog again.
			 if(hasDonated){
					int buyCount = prefs.getInt("buycount", 0);
					if(buyCount>0) buyCount--;
					prefs.edit().putInt("buycount", buyCount).commit();
					if(buyCount<=0)
						prefs.edit().putBoolean("hasdonated", false).commit();
			 }
		}
		return ok;
	}
	/**
	 * The progress bar stays visible until the consume response hides it.
	 */
	private DialogInterface.OnClickListener donateClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onDJConsume(25f);
			mDonateDialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener donateClickListener_Wp = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onWPConsume(25);
			mDonateDialog.dismiss();
		}
	};
	/**
	 * Spends moneyTotal from the DianJinPlatform wallet. Code 0 records the purchase, launches the
	 * emulator and refreshes the balance. Code 6002 sends the user to the offer wall. Every other
	 * code only shows a toast.
	 */
	private void onDJConsume(float moneyTotal){
		DianJinPlatform.consume(this, moneyTotal, new WebServiceListener<Integer>() {

            @Override
            public void onResponse(int responseCode, Integer actionId) {
            	waitBar.setVisibility(View.GONE);
                switch (responseCode) {
                    case 0:
                        Toast.makeText(MainActivity.this, "消费成功消费动作号为:" + actionId,
                                Toast.LENGTH_SHORT).show();
                        consumeSuccessed();
                        getDJScores();
                        break;
                    case 6001:
                        Toast.makeText(MainActivity.this, "支付请求失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6002:
                        Toast.makeText(MainActivity.this, "余额不足",
                                Toast.LENGTH_SHORT).show();
                        // Calls onClick with offerWallBtn, whose id matches the main_getscore
                        // case.
                        onClick(offerWallBtn);
                        break;
                    case 6003:
                        Toast.makeText(MainActivity.this, "账号不存在",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6004:
                        Toast.makeText(MainActivity.this, "订单号重复",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6005:
                        Toast.makeText(MainActivity.this, "一次性交易金额超过最大限定金额",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6006:
                        Toast.makeText(MainActivity.this, "不存在该类型的消费动作ID",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "未知错误，错误码为:" + responseCode,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
	}
	
	private void onWPConsume(int totalMoney){
		// The result returns through wpConsumeNotifier, not through the activity's own
		// UpdatePointsNotifier methods.
		AppConnect.getInstance(this).spendPoints(totalMoney, wpConsumeNotifier);
	}
	/**
	 * Turns AppConnect spend callbacks into messages for wpConsumeHandler, which updates the
	 * views. On success, the new balance is stored before the message is sent so the handler can
	 * display it.
	 */
	private UpdatePointsNotifier wpConsumeNotifier = new UpdatePointsNotifier(){

		@Override
		public void getUpdatePoints(String currencyName, int point) {
			Constant.customer_balance_wp = point;
			Message msg = Message.obtain();
			msg.what = MODE_CONSUME_SUCCESSED;
			wpConsumeHandler.sendMessage(msg);
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			Message msg = Message.obtain();
			msg.what = MODE_CONSUME_FAILED;
			msg.obj = error;
			wpConsumeHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Hides the progress bar for either outcome. On failure it shows the error and opens a random
	 * AppConnect offer list through the main_getscore2 click case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler wpConsumeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			waitBar.setVisibility(View.GONE);
			switch(msg.what){
			case MODE_CONSUME_FAILED:
				Toast.makeText(MainActivity.this, "积分消费失败:"+msg.obj, Toast.LENGTH_SHORT).show();
				onClick(offerWallBtn2);
				break;
			case MODE_CONSUME_SUCCESSED:
				wpBalanceText.setText("当前积分："+Constant.customer_balance_wp);
				consumeSuccessed();
				break;
			}
		}
		
	};
	/**
	 * Grants 50 launch credits and starts the emulator right away. This launch does not go through
	 * detectPlayCounts, so it uses no credit.
	 */
	private void consumeSuccessed(){
		prefs.edit().putBoolean("hasdonated", true).commit();
		prefs.edit().putInt("buycount", 50).commit();
		startEmulatorActivity();
	}
	private void startEmulatorActivity() {
		String romFile = Constant.ROMPATH;
		// If Constant.ROMPATH is null, a toast is shown instead of starting the emulator.
		if(null!=romFile){
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(romFile), this, EmulatorActivity.class);
			startActivity(intent);
		}else
			Toast.makeText(getApplicationContext(), "游戏加载失败！请重新安装！", Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Releases both wallet libraries before the process is ended.
		if(DianJinPlatform.mContext!=null){
			//产生资源回收
			DianJinPlatform.destroy();
		}
		
		if(AppConnect.getInstance(this)!=null)
			AppConnect.getInstance(this).finalize();
		
	    // Ending the process discards the static Constant balances, so they are fetched again on
	    // the next start.
	    android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
}
