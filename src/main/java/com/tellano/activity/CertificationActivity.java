package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Model.CertificationModel;
import com.tellano.R;
import com.tellano.adapter.CertificationAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.interfaces.CertificateListner;

import java.util.ArrayList;

/**
 * Lets a supplier pick certifications from the full list ("m_whole_certification"), with the
 * caller's earlier selection ("parcel") ticked. It returns the ticked ones under "parcel" with
 * result code 700, and shares its layout with SupplierExperienceActivity.
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener, CertificateListner {

    private ArrayList<CertificationModel> mCertifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_experience_activity);
        setStatusBarColor();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
        findViewById(R.id.checkBox).setVisibility(View.GONE);
        findViewById(R.id.indicatorprogress).setVisibility(View.GONE);

        ArrayList<CertificationModel> mSelected = getIntent().getParcelableArrayListExtra("parcel");
        ArrayList<CertificationModel> mWhole = getIntent().getParcelableArrayListExtra("m_whole_certification");
        for (CertificationModel certification : mWhole) {
            certification.setSelected(false);
            for (CertificationModel selected : mSelected) {
                if (selected.getId().equals(certification.getId())) {
                    certification.setSelected(true);
                }
            }
            mCertifications.add(certification);
        }
        RecyclerView rvCertification = (RecyclerView) findViewById(R.id.rv_certification);
        rvCertification.setLayoutManager(new LinearLayoutManager(this));
        rvCertification.setAdapter(new CertificationAdapter(mCertifications, this, this));
    }

    /**
     * The adapter keeps each row's choice on the model itself, so the list is read on select.
     */
    @Override
    public void add(ArrayList<CertificationModel> bookingList) {
    }

    @Override
    public void remove(CertificationModel model) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_select:
                ArrayList<CertificationModel> mChosen = new ArrayList<>();
                for (CertificationModel certification : mCertifications) {
                    if (certification.isSelected()) {
                        mChosen.add(certification);
                    }
                }
                setResult(700, new Intent().putParcelableArrayListExtra("parcel", mChosen));
                finish();
                break;
        }
    }
}
