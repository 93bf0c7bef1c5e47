/*
 * Runs the withdrawal form: it loads limits, fee and tax rates and notice rows, lets the user pick
 * a payout account, checks the typed amount, and submits it after a confirmation dialog.
 * initialize binds the views and then calls getWithDrawNoticeInfo, whose callback fills minMoney,
 * maxMoney, withdrawMaxMoney and the two rates. Choosing an account goes out through
 * WealthMyAccountListFragment with REQUEST_BANK and comes back in onActivityResult, which stores
 * bankInfo. The submit click in onClick reads those fields, then showDialog, then
 * applyWithDrawRequest.
 */
package com.weltaren.Wealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Run;
import com.weltaren.Wealth.model.BankInfo;
import com.weltaren.api.Wealth.WealthApplyWithDrawTask;
import com.weltaren.api.Wealth.WealthWithDrawInfoTask;
import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 理财提现 {@link WealthWithdrawFragment}
 *
 */
public class WealthWithdrawFragment extends AppBaseFragment implements View.OnClickListener {

    /** 选择银行返回码 */
    final public static int REQUEST_BANK = 0x100;

    /** 选择银行参数 */
    final public static String EXTRA_DATA = "Data";

    /** 最小提现金额 */
    private double minMoney = 0;

    /** 总提现额度 */
    private double realMoney;

    /** 单笔最大额度 */
    private double maxMoney = 0;

    /** 当前最大额度 */
    private double withdrawMaxMoney = 0;

    /**
     * Shows the available amount: "￥" plus the parsed "commision" value, or "0.00" when the info
     * request fails.
     */
    TextView mCanWithDrawText;

    /** 可提现额度说明 */
    private LinearLayout mHintLayout;

    /** 提交提现申请 */
    private Button butWithdraw;

    /** 个人营业额 */
    private TextView personSale;

    /** 团队营业额 */
    private TextView teamSale;

    /** 手续费 */
    private TextView withdrawCosttext;

    /** 税费 */
    private TextView withdrawTaxestext;

    /** 银行名称 */
    private TextView bankNameText;

    /** 银行内容 */
    private TextView bankContentText;

    /** 银行图标 */
    ImageView bankIconImage;

    /** 没有选择银行 */
    private TextView noSelectText;

    /** 提现金额 */
    private EditText etMoney;

    /**
     * Stays null until an account comes back in onActivityResult; onClick refuses to submit while
     * it is null, and changeAction keeps the button grey.
     */
    private BankInfo bankInfo;

    /**
     * Hidden in favour of noSelectText until an account is chosen; onActivityResult swaps the two.
     */
    View bankView;

    String mWithdrawCostTip;

    String mWithdrawTaxesTip;

    /**
     * Tax rate per unit of amount, taken from the "tax" entry's "val"; it stays 0.0 if no such
     * entry arrives. Tax shown equals amount × rate, so 200 at 0.05 gives 10.
     */
    Double mWithdrawTaxes = 0.0;

    /**
     * Fee rate from the "fee" entry's "val", applied like the tax rate: 100 at 0.01 gives a fee of
     * 1.
     */
    Double mWithdrawCost = 0.0;

    /**
     * Fetches the withdrawal settings as a JSON array of entries, each tagged by "type". "money"
     * sets the limits and prefills the amount. "notice" entries become hint rows. "fee" and "tax"
     * set the rates, and they become hint rows too when the rate is positive.
     */
    void getWithDrawNoticeInfo() {
        WealthWithDrawInfoTask task = new WealthWithDrawInfoTask(mContext) {
            @Override
            public void getNoticeInfoSuccess(JSONArray result) {

                List<JSONObject> infoObjects = new ArrayList<JSONObject>();

                // A null or empty array skips everything, leaving the limits at 0, the hints empty
                // and the fee and tax labels untouched.
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject info = result.optJSONObject(i);
                        if (info != null) {
                            String type = info.optString("type");
                            // Types match case-insensitively; entries with any other type, and
                            // non-object elements, are skipped.
                            if (type.equalsIgnoreCase("money")) {
                                fillMoneyData(info);

                            } else if (type.equalsIgnoreCase("notice")) {
                                infoObjects.add(info);

                            } else if (type.equalsIgnoreCase("fee")) {
                                mWithdrawCost = info.optDouble("val");
                                if (mWithdrawCost > 0) {
                                    infoObjects.add(info);
                                }

                            } else if (type.equalsIgnoreCase("tax")) {
                                mWithdrawTaxes = info.optDouble("val");
                                if (mWithdrawTaxes > 0) {
                                    infoObjects.add(info);
                                }

                            }

                        }
                    }
                    // Runs after the loop, so all entry kinds are processed before the fee and tax
                    // labels are computed, whatever their order in the array.
                    fillHintData(infoObjects);

                    // etMoney normally already holds the "commision" value put there by
                    // fillMoneyData. Fee and tax labels are recomputed for that amount: 350 at a
                    // fee rate of 0.01 shows 3.5 through price_format_string.
                    if (etMoney.getText().toString().length() > 0) {
                        double money = Double.parseDouble(etMoney.getText().toString());

                        withdrawTaxestext.setText(mActivity.getString(R.string.price_format_string, mWithdrawTaxes * money));
                        withdrawCosttext.setText(mActivity.getString(R.string.price_format_string, money * mWithdrawCost));
                    } else {
                        withdrawTaxestext.setText("0.00");
                        withdrawCosttext.setText("0.00");
                    }
                }

            }

            // On failure the limits keep their zero defaults. maxMoney 0 then makes onClick reject
            // any positive amount.
            @Override
            public void onFail(HttpJsonAsyncTask task, JSONObject errorObj) {
                super.onFail(task, errorObj);
                personSale.setText("0.00");
                teamSale.setText("0.00");

                mCanWithDrawText.setText("0.00");

            }
        };
        // The task itself shows the loading dialog and alerts the server's error message.
        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();
    }

    /**
     * Submits the amount text exactly as it is in etMoney, together with the chosen account's id.
     * bankInfo must be non-null, which onClick checks before the dialog can lead here. On success
     * it alerts and leaves the screen.
     */
    void applyWithDrawRequest() {
        WealthApplyWithDrawTask task = new WealthApplyWithDrawTask(mContext) {

            @Override
            public void withDrawSuccess() {
                Run.alert(mContext, "提现成功");
                back();
            }
        };

        task.money = etMoney.getText().toString();
        task.accountID = bankInfo.getBank_id();

        task.setShouldShowLoadingDialog(true);
        task.setShouldAlertErrorMsg(true);
        task.start();

    }

    /**
     * Sets up the screen: the content view must be set before any findViewById, and the info
     * request goes out only after every view it writes to is bound.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_withdraw);

        getNavigationBar().setTitle("提现");
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                back();
            }
        });
        // Right-hand navigation item (index 1) opens the withdrawal record list.
        TextView tv = getNavigationBar().setNavigationItem("提现记录", null, 1);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(WithDrawaRecordFragment.class);
            }
        });
        tv.setTextColor(mContext.getResources().getColor(R.color.default_scanner_bgcolor));

        mCanWithDrawText = (TextView) findViewById(R.id.can_widthdraw_money);
        mHintLayout = (LinearLayout) findViewById(R.id.withdraw_hint_linear);

        butWithdraw = (Button) findViewById(R.id.but_withdraw);

        // Safe to call before etMoney is bound: bankInfo is still null here, so the short-circuit
        // in changeAction never reads etMoney.
        changeAction();

        personSale = (TextView) findViewById(R.id.person_sale);
        teamSale = (TextView) findViewById(R.id.team_sale);

        withdrawTaxestext = (TextView) findViewById(R.id.withdraw_taxes_et);
        bankContentText = (TextView) findViewById(R.id.account_content);
        bankNameText = (TextView) findViewById(R.id.account_name_title);
        bankIconImage = (ImageView) findViewById(R.id.account_icon);
        bankView = findViewById(R.id.account_view);

        etMoney = (EditText) findViewById(R.id.withdraw_money_et);

        noSelectText = (TextView) findViewById(R.id.withdraw_no_select_bank_text);
        withdrawCosttext = (TextView) findViewById(R.id.withdraw_cost_et);

        // Both the submit button and the account row are handled by this fragment's onClick, told
        // apart by view id.
        butWithdraw.setOnClickListener(this);
        findViewById(R.id.withdraw_bank_linear).setOnClickListener(this);

        // Last step, because its callbacks write into personSale, teamSale, etMoney and the fee
        // and tax labels.
        getWithDrawNoticeInfo();

    }

    /**
     * Repaints the submit button as a rounded background. It uses theme_color only when an account
     * is chosen and the amount is non-empty, and corner_color otherwise. It is called only from
     * initialize and onActivityResult.
     */
    void changeAction() {
        CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();

        int backColor = mContext.getResources().getColor(R.color.corner_color);
        if (!(bankInfo == null || TextUtils.isEmpty(etMoney.getText().toString()))) {
            backColor = mContext.getResources().getColor(R.color.theme_color);
        }
        cornerBorderDrawable.setBackgroundColor(backColor);
        // 24 dp converted to pixels for the corner radius.
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(24, mContext));
        cornerBorderDrawable.attatchView(butWithdraw);
    }

    /**
     * Reads the "money" entry: "min", "max" and "commision" become minMoney, maxMoney and
     * withdrawMaxMoney, and "total" goes to realMoney. It then fills the sales labels and prefills
     * the amount with the "commision" text, or "0.00" when that key is missing or empty.
     */
    private void fillMoneyData(JSONObject jsonObject) {
        minMoney = jsonObject.optDouble("min");

        realMoney = jsonObject.optDouble("total");

        maxMoney = jsonObject.optDouble("max");

        withdrawMaxMoney = jsonObject.optDouble("commision");

        // Built by plain double concatenation, so 350.5 shows as "￥350.5" rather than with two
        // fixed decimals.
        mCanWithDrawText.setText("￥" + withdrawMaxMoney);

        // The hint uses the raw "max" string, so it shows exactly what the server sent.
        etMoney.setHint(String.format("单笔最高可提现%s元", jsonObject.optString("max")));

        teamSale.setText(jsonObject.optString("team"));
        personSale.setText(jsonObject.optString("person"));
        etMoney.setText(jsonObject.optString("commision").isEmpty() ? "0.00" : jsonObject.optString("commision"));

    }

    /**
     * Confirmation before submitting: confirm dismisses and starts the request, and cancel or the
     * back key only dismisses. It shows the typed amount with the fee and tax for it.
     */
    void showDialog() {

        // Parsed again from the trimmed text; onClick has already confirmed that this text parses.
        final double money = Double.parseDouble(etMoney.getText().toString().trim());

        BaseDialog baseDialog = new BaseDialog(mContext) {

            @Override
            public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
                WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                // Width and height wrap the inflated dialog layout instead of filling the window.
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;    //宽度
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(p);
            }

            @Override
            public View getContentView(AppBaseContainer container) {
                View view = View.inflate(mContext, R.layout.with_draw_tip_dialog, null);
                TextView tv_cost = (TextView) view.findViewById(R.id.tax_money);
                // Fee line is amount × mWithdrawCost plus "元"; an amount of 100 at rate 0.01 shows
                // 1 formatted by price_format_string.
                tv_cost.setText(mActivity.getString(R.string.price_format_string, money * mWithdrawCost) + "元");

                TextView tv_taxed = (TextView) view.findViewById(R.id.tax_sec_money);
                tv_taxed.setText(mActivity.getString(R.string.price_format_string, money * mWithdrawTaxes) + "元");

                TextView tv_val = (TextView) view.findViewById(R.id.withdraw_final_money);
                // The final line shows the typed amount itself; fee and tax are not subtracted
                // here.
                tv_val.setText(mActivity.getString(R.string.price_format_string, money) + "元");

                view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                view.findViewById(R.id.confirm_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before the request starts, so the task's own loading dialog is
                        // not stacked under this one.
                        dismiss();
                        applyWithDrawRequest();
                    }
                });

                return view;
            }

            @Override
            public boolean showNavigationBar() {
                return false;
            }
        };
        baseDialog.setCancelable(true);
        baseDialog.show();

    }

    /**
     * Rebuilds the hint area from scratch: it removes the old rows, then inflates one row per
     * entry with the entry's "notice" text. This applies to fee and tax entries too.
     */
    private void fillHintData(List<JSONObject> args) {
        mHintLayout.removeAllViews();
        for (int i = 0; i < args.size(); i++) {
            JSONObject jsonObject = args.get(i);
            // The inflated layout's root is cast directly, so item_withdraw_hint must have a
            // TextView as its root.
            TextView textView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_withdraw_hint, null);

            textView.setText(jsonObject.optString("notice"));

            mHintLayout.addView(textView);
        }

    }

    /**
     * Submit validation runs in this order: account chosen, amount non-empty, amount parses, then
     * amount >= minMoney, <= maxMoney and <= withdrawMaxMoney. The first failure alerts and
     * returns. Example: min 10, max 5000, available 300; typing 400 passes the first two limit
     * checks and stops at the third.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.but_withdraw) {

            if (bankInfo == null) {
                Run.alert(mActivity, "请选择提现账号");
                return;
            }
            String moneyString = etMoney.getText().toString().trim();
            if (TextUtils.isEmpty(moneyString)) {
                Run.alert(mActivity, "提现金额不能为空");
                etMoney.requestFocus();
                return;
            }
            double moneyVal;
            try {
                moneyVal = Double.valueOf(moneyString);
            } catch (NumberFormatException e) {
                Run.alert(mActivity, "请输入正确的提现金额");
                etMoney.requestFocus();
                return;
            }

            if (moneyVal < minMoney) {
                Run.alert(mActivity, "输入提现金额不要小于" + minMoney + "元");
                etMoney.requestFocus();
                return;
            }

            if (maxMoney < moneyVal) {
                Run.alert(mActivity, "单笔提现金额超过" + maxMoney + "元");
                etMoney.requestFocus();
                return;
            }

            if (withdrawMaxMoney < moneyVal) {
                Run.alert(mActivity, "提现金额不能超过当前贝壳：" + withdrawMaxMoney + "元");
                etMoney.requestFocus();
                return;
            }

            showDialog();

        } else if (view.getId() == R.id.withdraw_bank_linear) {
            // The account list returns its pick through onActivityResult under REQUEST_BANK.
            startActivityForResult(WealthMyAccountListFragment.class, REQUEST_BANK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The chosen account is read from the EXTRA_DATA extra as a
        // Serializable BankInfo.
        if (resultCode == -1
                && requestCode == REQUEST_BANK) {
            bankInfo = (BankInfo) data.getSerializableExtra(EXTRA_DATA);

            if (bankInfo != null) {
                bankView.setVisibility(View.VISIBLE);
                noSelectText.setVisibility(View.GONE);

                bankNameText.setText(bankInfo.getBank_name());
                bankContentText.setText(bankInfo.getBank_num());

                // Account icon is loaded with rounded corners of radius 6.
                ImageLoaderUtil.displayRoundImage(bankIconImage, bankInfo.getImgPath(), 6);

                // Re-evaluates the button colour now that an account exists.
                changeAction();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
