package com.tellano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.API.ApiCall;
import com.tellano.R;
import com.tellano.adapter.BlockUserAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.beans.Datum;
import com.tellano.beans.FilterUserResponse;
import com.tellano.beans.SuccessBean;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ServiceGenerator;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The users that the signed-in user has blocked (user/blocked), each with an unblock button
 * (user/unblock). SettingActivity opens it.
 */
public class BlockUserListActivity extends BaseActivity {

    private ArrayList<Datum> mBlockList = new ArrayList<>();
    private BlockUserAdapter mAdapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
        setStatusBarColor();
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        mAdapter = new BlockUserAdapter(this, R.layout.adap_block_list, mBlockList);
        ((ListView) findViewById(R.id.lv_block_list)).setAdapter(mAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callBlockUserList();
    }

    private ApiCall getApiCall() {
        return ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken());
    }

    private void callBlockUserList() {
        if (!TellaNoHelper.isNetworkAvailable(this)) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            return;
        }
        getApiCall().callBlockUserList().enqueue(new Callback<FilterUserResponse>() {
            @Override
            public void onResponse(Call<FilterUserResponse> call, Response<FilterUserResponse> response) {
                mBlockList.clear();
                if (response.isSuccessful() && response.body().getData() != null) {
                    mBlockList.addAll(response.body().getData());
                }
                showList();
            }

            @Override
            public void onFailure(Call<FilterUserResponse> call, Throwable t) {
                TellaNoHelper.showToastSnackbar(BlockUserListActivity.this, getString(R.string.please_retry));
            }
        });
    }

    /**
     * Unblocks the user and takes them off the list once the server confirms it.
     */
    public void unblockUser(final int userId) {
        if (!TellaNoHelper.isNetworkAvailable(this)) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            return;
        }
        getApiCall().callUnBlockUser(userId).enqueue(new Callback<SuccessBean>() {
            @Override
            public void onResponse(Call<SuccessBean> call, Response<SuccessBean> response) {
                if (response.isSuccessful() && response.body().getResponseCode() == 200) {
                    for (int i = 0; i < mBlockList.size(); i++) {
                        if (mBlockList.get(i).getId() == userId) {
                            mBlockList.remove(i);
                            break;
                        }
                    }
                    showList();
                }
                if (response.body() != null) {
                    TellaNoHelper.showToastSnackbar(BlockUserListActivity.this, response.body().getDetailedMsg());
                }
            }

            @Override
            public void onFailure(Call<SuccessBean> call, Throwable t) {
                TellaNoHelper.showToastSnackbar(BlockUserListActivity.this, getString(R.string.please_retry));
            }
        });
    }

    private void showList() {
        mAdapter.notifyDataSetChanged();
        tvNoData.setVisibility(mBlockList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
