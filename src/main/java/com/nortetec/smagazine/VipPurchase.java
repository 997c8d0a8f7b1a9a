package com.nortetec.smagazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetec.smagazine.account.UserVerifyService;
import com.nortetec.smagazine.adapter.ClubPurchaseInfoAdapter;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.VipOrder;
import com.nortetec.smagazine.engine.data.VipPrice;
import com.nortetec.smagazine.engine.data.VipSummary;
import com.nortetec.smagazine.engine.res.QueryPaymentStateRes;
import com.nortetec.smagazine.utils.DialogUtil;
import com.nortetec.smagazine.utils.NetworkUtils;

import java.util.List;

/**
 * The VIP club purchase of the settings and the home screen: the prices (119) open the price
 * dialog (its summary is 120), the chosen price is ordered (121) and paid (108) through
 * SinaPaymentActivity, whose result comes back to the screen's onActivityResult; after a cancel
 * or failure the server is asked for the payment state (109). The screen hands its engine
 * replies and pay results on; comeFrom names it to UserVerifyService.
 */
public class VipPurchase {
	public static final int REQUEST_PAY = 2001;
	public static final int REQUEST_PAY_CONTINUE = 2002;
	private final static String sAccount = "sAccount";
	private final Activity mActivity;
	private final String mComeFrom;
	private final DataEngineContext mDataEngineContext;
	private ProgressDialog mProgressDialog;
	private List<VipPrice> dataVipPriceList;
    private ClubPurchaseInfoAdapter mVipOrderAdapter;
	private int mRequestUserVipPrices = 0;
    private Dialog mVipOrderDialog, mVipSummaryDialog;
    private int mDays = -1;
    //sina
	private int mRequestUserVipOrder = 0;
	private int mRequestPayment = 0;
	private int mQueryPaymentState = 0;
	private int mRequestVipSummary = 0;
    private int currentRequestPayCode = -1;
    private int mRequestCode = -1;

	public VipPurchase(Activity activity, String comeFrom) {
		mActivity = activity;
		mComeFrom = comeFrom;
		mDataEngineContext = DataEngineContext.getInstance(activity);
	}

	/** After a paid purchase, once UserVerifyService is started. */
	protected void onVipPaid() {
	}

	/** Asks for the prices under the wait spinner. */
	public void requestPrices() {
		// The price request is sent only when no purchase spinner exists, so repeated taps
		// while it is up do not queue a second request. The spinner is still shown or kept.
		if (mProgressDialog == null) {
			mRequestUserVipPrices = mDataEngineContext.requestUserVipPrices();
		}
		showProgressDialog(mActivity.getString(R.string.wait));
	}

	/** Cancels a pending payment state query; its reply is then not handled. */
	public void cancelPaymentState() {
		if (mQueryPaymentState != 0) {
			mDataEngineContext.cancelRequest(mQueryPaymentState);
			mQueryPaymentState = 0;
		}
	}

	private void showProgressDialog(String tips) {
		// The dialog is created and its message set only when none exists. While one is alive,
		// later calls reuse it with the message it was built with.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity) {
				@Override
				public void onBackPressed() {
					// Backing out of the spinner cancels every outstanding purchase-flow request
					// and clears its id. It also drops mProgressDialog, so a later reply finds no
					// matching id and the next showProgressDialog builds a fresh dialog.
					super.onBackPressed();
					// 取消进行中的请求
					if (mRequestUserVipPrices != 0) {
						mDataEngineContext.cancelRequest(mRequestUserVipPrices);
						mRequestUserVipPrices = 0;
					}
					if (mRequestUserVipOrder != 0) {
						mDataEngineContext.cancelRequest(mRequestUserVipOrder);
						mRequestUserVipOrder = 0;
					}
					if (mRequestPayment != 0) {
						mDataEngineContext.cancelRequest(mRequestPayment);
						mRequestPayment = 0;
					}
					if (mRequestVipSummary != 0) {
						mDataEngineContext.cancelRequest(mRequestVipSummary);
						mRequestVipSummary = 0;
					}
					mProgressDialog = null;
				}
			};
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(tips);
		}
		// The message size is applied on every show, once the dialog's message view exists.
		mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				TextView messageView = (TextView)((AlertDialog)dialogInterface).findViewById(android.R.id.message);
				if(messageView != null){
					messageView.setTextSize(mActivity.getResources().getInteger(R.integer.custom_dialog_message_size_int));
				}
			}
		});
		// Shown only if not already visible, so repeated calls keep one dialog on screen.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/** Handles the purchase replies (108, 109, 119, 120, 121); others are left to the screen. */
	@SuppressWarnings("unchecked")
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 108:
			// Only the reply whose id matches the pending payment request is handled. The payment
			// screen is started with currentRequestPayCode as its request code, so
			// onActivityResult sees REQUEST_PAY or REQUEST_PAY_CONTINUE.
			if (msg.getData().getInt("id") == mRequestPayment) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				mRequestPayment = 0;
				if (msg.arg1 == 1) {
					String urlPayment = (String) msg.obj;
					if (urlPayment != null) {
						Intent intent = new Intent(mActivity, SinaPaymentActivity.class);
						intent.putExtra("payment_url", urlPayment);
						intent.putExtra("requestPayCode", currentRequestPayCode);
						intent.putExtras(msg.getData());
						mActivity.startActivityForResult(intent, currentRequestPayCode);
					} else {
						Toast.makeText(mActivity, mActivity.getString(R.string.tip_request_pay_failed),
								Toast.LENGTH_LONG).show();
						currentRequestPayCode = -1;
					}
				} else {// faile
					Toast.makeText(mActivity, mActivity.getString(R.string.tip_request_pay_failed),
							Toast.LENGTH_LONG).show();
					currentRequestPayCode = -1;
				}
			}
			break;
			
		case 109:
			// Only the reply to the latest payment state query is handled. On "PAY_SUCCESS" the
			// toast depends on the purchase type carried in the data, and UserVerifyService is
			// started to refresh the user's details.
			if (msg.getData().getInt("id") == mQueryPaymentState) {
				mQueryPaymentState = 0;
				if (msg.arg1 == 1) {
					QueryPaymentStateRes queryPaymentStateRes = (QueryPaymentStateRes) msg.obj;
					if (queryPaymentStateRes != null && queryPaymentStateRes.transState.equals("PAY_SUCCESS")) {
						// 订阅成功时的处理，获取信息
						if (msg.getData().getInt("key_purchase_type") == REQUEST_PAY) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_sucess), Toast.LENGTH_LONG)
									.show();
						} else if (msg.getData().getInt("key_purchase_type") == REQUEST_PAY_CONTINUE) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_continue_sucess),
									Toast.LENGTH_LONG).show();
						}
						// 去下载服务取获取详细信息
						String userid = Configs.getUserId(mActivity);
						String loginId = Configs.getUserLoginId(mActivity);
						Intent intent = new Intent(mActivity, UserVerifyService.class);
						intent.putExtra("user_id", userid);
						intent.putExtra("login_id", loginId);
						mActivity.startService(intent);
						onVipPaid();

					} else {
						// mRequestCode holds the result code the payment screen returned. When
						// that code was 0 the user is told the purchase was cancelled; otherwise
						// the failure text depends on the purchase type. It is reset to -1
						// afterwards.
						if (mRequestCode == 0) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_cancel), Toast.LENGTH_LONG).show();
						} else if (msg.getData().getInt("key_purchase_type") == REQUEST_PAY) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_fail), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_continue_fail),
									Toast.LENGTH_LONG).show();
						}
						mRequestCode = -1;
					}
				}
			}
			break;
		case 119:
			// A non-empty price list opens the purchase dialog. Non-VIP users get the invite title
			// and REQUEST_PAY; VIP users get the renew title and REQUEST_PAY_CONTINUE.
			if (msg.getData().getInt("id") == mRequestUserVipPrices) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				mRequestUserVipPrices = 0;
				if (msg.arg1 == 1) {
					dataVipPriceList = (List<VipPrice>) msg.obj;
					if (dataVipPriceList != null && dataVipPriceList.size() > 0) {
						mVipOrderAdapter = new ClubPurchaseInfoAdapter(dataVipPriceList, mActivity);
						String title = mActivity.getString(R.string.vip_renew);
						currentRequestPayCode = REQUEST_PAY_CONTINUE;
						if (!Configs.isVip(mActivity)) {
							title = mActivity.getString(R.string.vip_invite);
							currentRequestPayCode = REQUEST_PAY;
						}
						// the following code is for dialog.
						mVipOrderDialog = DialogUtil.showPurchaseDialog(mActivity,
								-1,
								null,
								title,
								new View.OnClickListener() {
									public void onClick(View v) {
										// Same guard as the price request: the summary is
										// requested only when no purchase spinner is already up,
										// and the reply in case 120 dismisses it.
										if (mProgressDialog == null) {
											showProgressDialog(mActivity.getString(R.string.vip_wait_for_get_details));
											mRequestVipSummary = mDataEngineContext.requestUserVipSummary();
										}
									}
								},  
								mVipOrderAdapter, new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// 1.cancel dialog
										if (mVipOrderDialog != null && mVipOrderDialog.isShowing()) {
											mVipOrderDialog.dismiss();
										}
										mVipOrderDialog = null;
										// 2.network is availeble
										if (!NetworkUtils.hasValidNetwork(mActivity, false)) {
											Toast.makeText(mActivity, mActivity.getString(R.string.check_network),
													Toast.LENGTH_SHORT).show();
											return;
										}
										// 3.selected price
										VipPrice tempVipPrice = dataVipPriceList.get(position);
										// Kept for the payment request sent when the order reply
										// arrives in case 121.
										mDays = tempVipPrice.getDays();
										String userId = Configs.getUserId(mActivity);
										String loginId = Configs.getUserLoginId(mActivity);
										// 4.request order
										if (userId != null && !userId.isEmpty() && loginId != null && !loginId.isEmpty()) {
											mRequestUserVipOrder = mDataEngineContext.requestVipOrder(userId, loginId,
													tempVipPrice.getId(), tempVipPrice.getPrice());
											if (!Configs.isVip(mActivity)) {
												showProgressDialog(mActivity.getString(R.string.vip_wait_for_generate_order));
											} else {
												showProgressDialog(mActivity.getString(R.string.vip_wait_for_generate_renew_order));
											}
										} else {
											Toast.makeText(mActivity, mActivity.getString(R.string.tip_param_error),
													Toast.LENGTH_LONG).show();
										}

									}
								});

					} else {
						if (!Configs.isVip(mActivity)) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_fail),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_continue_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (msg.arg1 == 202) {
						// arg1 202 gets its own toast. A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(mActivity, mActivity.getString(R.string.server_unavailable_and_try_later), 0).show();
					} else {
						if (!Configs.isVip(mActivity)) {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_fail),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_continue_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case 120:
			if (msg.getData().getInt("id") == mRequestVipSummary) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				mRequestVipSummary = 0;
				String text = null;
				if (msg.arg1 == 1) {
					VipSummary vipSummary = (VipSummary) msg.obj;
					if (vipSummary != null) {
						text = vipSummary.getContent();
					}
				}
				// A failed, null or empty summary falls back to the text stored in Configs.
				if (text == null || "".equals(text)) {
					String textDefault = Configs.getVipSummary(mActivity);
					text = textDefault;
				}
				mVipSummaryDialog = DialogUtil.showVipSummary(mActivity, text);
			}
			break;
		case 121:
			// A successful order reply leads straight to the payment request. The order id is
			// cleared on success and on failure; on failure the pay code is reset too.
			if (msg.getData().getInt("id") == mRequestUserVipOrder) {
				if (msg.arg1 == 1) {
					mRequestUserVipOrder = 0;
					VipOrder vipOrderInfo = (VipOrder) msg.obj;
					if (vipOrderInfo != null) {
						boolean isVariablePrice = false;
						// A price counts as variable when the price sent with the request and the
						// order's total differ by 0.005 or more. For example, 9.99 vs 9.98 differs
						// by 0.01 and sets the flag, while float noise around an equal 9.99 stays
						// below the threshold.
						if (Math.abs(msg.getData().getFloat("price")
								- vipOrderInfo.getTotalPrice()) >= 0.005F) {
							isVariablePrice = true;
						}
						mRequestPayment = mDataEngineContext.requestPay(Configs.getUserId(mActivity), sAccount,
								mActivity.getString(R.string.app_name), vipOrderInfo.getOrderId() + "", null, mDays,
								mActivity.getString(R.string.vip_club), (int) (vipOrderInfo.getTotalPrice() * 100), isVariablePrice);
					}
				} else {
					mProgressDialog.dismiss();
					mProgressDialog = null;
					mRequestUserVipOrder = 0;
					// Toast提示失败
					if (currentRequestPayCode == REQUEST_PAY) {
						Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_subscribe_fail),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mActivity, mActivity.getString(R.string.purchase_continue_subscribe_fail),
								Toast.LENGTH_LONG).show();
					}
					currentRequestPayCode = -1;
				}
			}
			break;
		default:
			break;
		}
	}

	/** The result of SinaPaymentActivity, started with REQUEST_PAY or REQUEST_PAY_CONTINUE. */
	public void onPayResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			if (currentRequestPayCode == REQUEST_PAY) {
				Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_sucess), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.purchase_vip_club_continue_sucess),
						Toast.LENGTH_LONG).show();
			}
			String userid = Configs.getUserId(mActivity);
			String loginId = Configs.getUserLoginId(mActivity);
			
			Intent intent = new Intent(mActivity, UserVerifyService.class);
			intent.putExtra("user_id", userid);
			intent.putExtra("login_id", loginId);
			intent.putExtra("comefrom", mComeFrom);
			mActivity.startService(intent);
			onVipPaid();
			
		} else if (resultCode == 1 || resultCode == 0) {
			if (data != null) {
				String order_id = data.getStringExtra("order_id");
				int price = data.getIntExtra("price", 0);
				String item_name = data.getStringExtra("item_name");
				String id = data.getStringExtra("user_id");
				String type = data.getStringExtra("user_type");

				if(mQueryPaymentState != 0) {
					mDataEngineContext.cancelRequest(mQueryPaymentState);
				}
				mQueryPaymentState = mDataEngineContext.queryPaymentState(order_id,
								price, item_name, id, type,requestCode);
				
			}
			// fail
			mRequestCode = resultCode;
		}
		// Both are reset whatever the result, so a stale pay code or day count never leaks
		// into the next purchase.
		mDays = -1;
		currentRequestPayCode = -1;
	}
}
