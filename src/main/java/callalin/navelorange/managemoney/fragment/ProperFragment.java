/*
 * Shows the property details of one bid. newInstance hands over the id, and onActivityCreated
 * finds the views and then posts a "bid/detail" request. When the base class reports a successful
 * API_BID_DETAIL result, the entity is stored in detailsEntity and initData fills the views from
 * it. The borrower block is shown only for a natural-person type, and assetType picks between the
 * house block, the car block or neither. The photo grid is filled from pics, and tapping a photo
 * opens it full size. detailsEntity is the state that onSuccess, initData and onItemClick share,
 * and it stays null until a response arrives.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.activity.PhotoViewActivity;
import callalin.navelorange.managemoney.adapter.ProperProveAdapter;
import callalin.navelorange.managemoney.entity.OriginalBorrowerEntity;
import callalin.navelorange.managemoney.entity.PropertyDetailsEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.MyGridView;

/**
 * Description： 项目详情页——财产详情
 */

public class ProperFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the parsed response and stays null until onSuccess stores it. Both initData and
     * onItemClick read it, so neither may run before the response arrives.
     */
    private PropertyDetailsEntity detailsEntity;
    /**
     * Sent to the server as "bidId". newInstance sets it directly and also stores it in the
     * arguments, so it can be restored when the field is empty.
     */
    public String cuId;
    //用途：申请借款用途
    private TextView tv_fragment_proper_use;
    //借款机构
    private TextView tv_fragment_proper_borrower_company;
    //车房证明
    private MyGridView gv_fragment_proper_prove;
    private List<String> proves = new ArrayList<>();
    /**
     * Created in initViews and bound to the photo grid, and it later receives detailsEntity.pics.
     * onItemClick indexes that same list, so grid positions match list positions.
     */
    private ProperProveAdapter properProveAdapter;
    private LinearLayout ll_fragment_proper_prove;
    //原始债权人
    private LinearLayout ll_fragment_proper_borrower;
    //姓名
    private TextView tv_fragment_proper_borrower_name;
    //籍贯
    private TextView tv_fragment_proper_borrower_native_place;
    //婚姻情况
    private TextView tv_fragment_proper_borrower_marital_status;
    //房产
    private LinearLayout ll_fragment_proper_house_property;
    //房产地址
    private TextView tv_fragment_proper_house_property_address;
    //证载面积
    private TextView tv_fragment_proper_house_property_area;
    //市场评估
    private TextView tv_fragment_proper_house_property_appraisement;
    //车辆
    private LinearLayout ll_fragment_proper_car;
    //品牌
    private TextView tv_fragment_proper_car_brand;
    //车架号
    private TextView tv_fragment_proper_car_number;
    //公里数
    private TextView tv_fragment_proper_car_road_haul;
    //市场评估
    private TextView tv_fragment_proper_car_appraisement;
    //数据保全
    private TextView tv_fragment_proper_safeguard;


    /**
     * The field gives immediate access to the id. The Bundle copy lasts through recreation, where
     * a new instance comes back with only its arguments.
     */
    public static ProperFragment newInstance(String cuId) {
        ProperFragment fragment = new ProperFragment();
        fragment.cuId = cuId;
        Bundle args = new Bundle();
        args.putString("cuId", cuId);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_proper, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refills cuId from the arguments only when the field is still empty, for example on an
        // instance that was not built through newInstance.
        if (cuId == null && getArguments() != null) {
            cuId = getArguments().getString("cuId");
        }
        // initViews must run first, because the response handler writes into the views it finds.
        initViews();
        getPropertyDetails();


    }

    /**
     * Needs detailsEntity and all views set. borrowerEntity is read without a null check, so the
     * response must contain it.
     */
    private void initData() {
        tv_fragment_proper_use.setText(detailsEntity.reason);
        OriginalBorrowerEntity borrowerEntity = detailsEntity.borrowerEntity;
        // Only type "1" counts as a natural person. Any other value, including null, takes the
        // institution branch, which hides the personal block.
        if ("1".equals(borrowerEntity.type)) {
            //自然人
            ll_fragment_proper_borrower.setVisibility(View.VISIBLE);
            tv_fragment_proper_borrower_company.setText("");
            // Passes start 1 and end name.length() to Utils.doAsteriskFormat, so name must be
            // non-null here.
            tv_fragment_proper_borrower_name.setText(Utils.doAsteriskFormat(borrowerEntity.name, 1, borrowerEntity.name.length()));
            tv_fragment_proper_borrower_native_place.setText(borrowerEntity.nativePlace);
            // Only "0" displays unmarried. Any other value, null included, displays married.
            tv_fragment_proper_borrower_marital_status.setText("0".equals(borrowerEntity.isMarried) ? "未婚" : "已婚");
        } else {
            //机构
            tv_fragment_proper_borrower_company.setText("合格借款机构");
            ll_fragment_proper_borrower.setVisibility(View.GONE);
        }
        //房产
        if ("1".equals(detailsEntity.assetType)) {
            ll_fragment_proper_car.setVisibility(View.GONE);
            ll_fragment_proper_house_property.setVisibility(View.VISIBLE);
            tv_fragment_proper_house_property_address.setText(detailsEntity.assetDesc);
            // String concatenation is used here, so an assetSize of 120 displays "120平米".
            tv_fragment_proper_house_property_area.setText(detailsEntity.assetSize + "平米");
            // The appraisement is a fixed text and never comes from the response.
            tv_fragment_proper_house_property_appraisement.setText("以市场基准价为准");
        } else if ("2".equals(detailsEntity.assetType)) {
            //车辆
            ll_fragment_proper_car.setVisibility(View.VISIBLE);
            ll_fragment_proper_house_property.setVisibility(View.GONE);
            tv_fragment_proper_car_brand.setText(detailsEntity.assetBrand);
            // The frame number goes through the same doAsteriskFormat call with start 1 and end
            // equal to its length, so assetDesc must be non-null for cars.
            tv_fragment_proper_car_number.setText(Utils.doAsteriskFormat(detailsEntity.assetDesc, 1, detailsEntity.assetDesc.length()));
            tv_fragment_proper_car_road_haul.setText(detailsEntity.assetSize + "公里");
            tv_fragment_proper_car_appraisement.setText("以市场基准价为准");
        } else {
            //无
            ll_fragment_proper_car.setVisibility(View.GONE);
            ll_fragment_proper_house_property.setVisibility(View.GONE);
        }
        tv_fragment_proper_safeguard.setText(detailsEntity.repayGuarantee);
        // An empty pics list hides the whole proof section. The grid is then left with the
        // adapter's initial contents and never receives a list.
        if (Utils.isEmpty(detailsEntity.pics)) {
            ll_fragment_proper_prove.setVisibility(View.GONE);
        } else {
            properProveAdapter.setData(detailsEntity.pics);
        }
    }


    @Override
    public void initViews() {
        // getView() returns the inflated layout only after onCreateView, which is why this runs
        // from onActivityCreated.
        gv_fragment_proper_prove = (MyGridView) getView().findViewById(R.id.gv_fragment_proper_prove);
        properProveAdapter = new ProperProveAdapter(mActivity);
        gv_fragment_proper_prove.setAdapter(properProveAdapter);
        // Taps on the grid go to this fragment's onItemClick.
        gv_fragment_proper_prove.setOnItemClickListener(this);

        tv_fragment_proper_use = (TextView) getView().findViewById(R.id.tv_fragment_proper_use);
        tv_fragment_proper_borrower_company = (TextView) getView().findViewById(R.id.tv_fragment_proper_borrower_company);
        ll_fragment_proper_prove = (LinearLayout) getView().findViewById(R.id.ll_fragment_proper_prove);
        ll_fragment_proper_borrower = (LinearLayout) getView().findViewById(R.id.ll_fragment_proper_borrower);
        tv_fragment_proper_borrower_name = (TextView) getView().findViewById(R.id.tv_fragment_proper_borrower_name);
        tv_fragment_proper_borrower_native_place = (TextView) getView().findViewById(R.id.tv_fragment_proper_borrower_native_place);
        tv_fragment_proper_borrower_marital_status = (TextView) getView().findViewById(R.id.tv_fragment_proper_borrower_marital_status);
        ll_fragment_proper_house_property = (LinearLayout) getView().findViewById(R.id.ll_fragment_proper_house_property);
        tv_fragment_proper_house_property_address = (TextView) getView().findViewById(R.id.tv_fragment_proper_house_property_address);
        tv_fragment_proper_house_property_area = (TextView) getView().findViewById(R.id.tv_fragment_proper_house_property_area);
        tv_fragment_proper_house_property_appraisement = (TextView) getView().findViewById(R.id.tv_fragment_proper_house_property_appraisement);
        ll_fragment_proper_car = (LinearLayout) getView().findViewById(R.id.ll_fragment_proper_car);
        tv_fragment_proper_car_brand = (TextView) getView().findViewById(R.id.tv_fragment_proper_car_brand);
        tv_fragment_proper_car_number = (TextView) getView().findViewById(R.id.tv_fragment_proper_car_number);
        tv_fragment_proper_car_road_haul = (TextView) getView().findViewById(R.id.tv_fragment_proper_car_road_haul);
        tv_fragment_proper_car_appraisement = (TextView) getView().findViewById(R.id.tv_fragment_proper_car_appraisement);
        tv_fragment_proper_safeguard = (TextView) getView().findViewById(R.id.tv_fragment_proper_safeguard);
        /*解决滑动*/
        ScrollView sv_fragment_proper_prove = (ScrollView) getView().findViewById(R.id.sv_fragment_proper_prove);
        // The scroll view is looked up only here and is handed, together with the grid, to the
        // base-class onFocusable.
        onFocusable(sv_fragment_proper_prove, gv_fragment_proper_prove);
    }

    /*获取财产详情*/
    private void getPropertyDetails() {
        // The waiting dialog is shown before the request is posted. This class never closes it
        // itself.
        LoadingDialog.StartWaitingDialog(mActivity);
        RequestParams requestParams = new RequestParams(getUrl("bid/detail"));
        requestParams.addBodyParameter("bidId", cuId);
        // A fresh PropertyDetailsEntity is filled from the response. The tag is what lets
        // onSuccess tell this result apart from others.
        onRequestPost(TagFinal.API_BID_DETAIL, requestParams, new PropertyDetailsEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int flag) {
        // The base class handles the result first. The flag check then makes sure only the
        // bid-detail response reaches initData.
        super.onSuccess(baseEntity, flag);
        if (flag == TagFinal.API_BID_DETAIL) {
            // The instanceof check means the cast below cannot fail. Any other entity type is
            // ignored.
            if (baseEntity instanceof PropertyDetailsEntity) {
                detailsEntity = (PropertyDetailsEntity) baseEntity;
                initData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each element of pics is a map, and its "path" entry is passed to PhotoViewActivity.
        // position indexes the same list the adapter shows.
        PhotoViewActivity.launchActivity(mActivity, detailsEntity.pics.get(position).get("path"));
    }
}
