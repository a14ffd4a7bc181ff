/*
 * Gets a one-shot device location from the AMap SDK, then runs one of two POI searches and reports
 * the result as JSON to the native layer through GL2JNILib. getLocationInfo stores keyword, page,
 * page size and radius with mType 0 and posts message 40001 to the COSActivity handler;
 * getLocationByPoiId stores a POI id with mType 1 and calls initLocation at once.
 * onLocationChanged fills the shared static Location, then either searches around the fix by
 * keyword or looks up the id. Request fields are shared, so a new request overwrites one still in
 * flight.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.u8.sdk.U8SDK;

import java.util.ArrayList;

public class LocationInfoUtil implements AMapLocationListener, PoiSearch.OnPoiSearchListener {


    /**
     * Caller argument echoed unchanged as the second parameter of every native callback for the
     * current request.
     */
    private String args = "";

    //声明AMapLocationClientOption对象
    private static AMapLocationClientOption mLocationClientOption = null;

    //声明定位核心类
    private static AMapLocationClient mClient = null;

    /**
     * Reused for every request; each success or failure overwrites its fields before
     * serialization. poiItems is set only by a successful keyword search, so other paths leave any
     * earlier list in place.
     */
    private static Location mLocation;

    /**
     * 0 selects the keyword search around the fix and reports via locationDetails; 1 selects the
     * id lookup and reports via locationByPoiId.
     */
    private int mType = 0;

    private String mPoiId;


    private LocationInfoUtil (){
    }


    /**
     * Double-checked locking; the volatile declaration of instance lets the outer null check see a
     * fully built object. mLocation is created in the same block, so it is non-null once any
     * instance exists.
     */
    public static LocationInfoUtil getInstance(){
        if (instance == null){
            synchronized (LocationInfoUtil.class){
                if (instance == null){
                    instance = new LocationInfoUtil();
                    mLocation = new Location();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getLocationInfo, this starts location directly; the fix is still awaited even though
     * the id branch does not use its coordinates.
     */
    public void getLocationByPoiId(String poiId,String arg){
        mType = 1;
        mPoiId = poiId;
        args = arg;

        initLocation();
    }


    private static volatile LocationInfoUtil instance;

    private String mKeyWord;
    private int mCurrentPage;


    /**
     * 获取定位信息
     * @param keyWord 类型
     * @param currentPage 当前页
     * @param pageSize 每页最多信息
     * @param radius 搜索半径
     * @param arg 附带参数
     */
    public void getLocationInfo(String keyWord,int currentPage,int pageSize,int radius,String arg) {
        Log.i("s6","getLocationInfo");
        mType = 0;
        mKeyWord = keyWord;
        mCurrentPage = currentPage;
        mPageSize = pageSize;
        mRadius = radius;
        args = arg;

        // Location is not started here; only message 40001 is posted, so the search runs only
        // after that handler acts on it.
        COSActivity.getHandler().sendEmptyMessage(40001);
    }



    private int mPageSize;
    private int mRadius;

    /**
     * Builds a new client and option on every call and starts a single high-accuracy fix with
     * address data, so onLocationChanged fires once for this request.
     */
    public void initLocation( ) {
        mClient = new AMapLocationClient(U8SDK.getInstance().getContext());

        //初始化定位参数
        mLocationClientOption = new AMapLocationClientOption();

        //设置定位监听
        mClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只是用来控制单次定位结果是否是缓存定位结果，默认可以，但是这个需要在单次定位的前提之下，否则设置无效
        mLocationClientOption.setOnceLocationLatest(true);
        mLocationClientOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        mLocationClientOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mClient.setLocationOption(mLocationClientOption);
        mClient.startLocation();



    }

    /**
     * Serializes the whole shared Location and passes it with args to locationDetails; nothing is
     * sent while LOAD_ALL_SO_SUCC is false, and an exception from the native call is printed, not
     * rethrown.
     */
    private  void backToLua(){
        Gson gson = new Gson();
        String detail = gson.toJson(mLocation);

        Log.i("s6","\u4f4d\u7f6e\u4fe1\u606f\uff1a"+detail);

        if (COSActivity.LOAD_ALL_SO_SUCC) {
            try {
                GL2JNILib.locationDetails(detail,args);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location produces no callback, so the native side gets no reply for that request.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位完成获取到经纬度位置属性
                //定位成功回调信息，设置相关消息

                Log.i("s6","\u5b9a\u4f4d\u6210\u529f\u56de\u8c03\u4fe1\u606f\uff0c\u8bbe\u7f6e\u76f8\u5173\u6d88\u606f");

                mLocation.setLatitude(aMapLocation.getLatitude());
                mLocation.setLongitude(aMapLocation.getLongitude());
                mLocation.setProvince(aMapLocation.getProvince());
                mLocation.setCity(aMapLocation.getCity());
                mLocation.setDistrict(aMapLocation.getDistrict());
                mLocation.setCityCode(aMapLocation.getCityCode());
                mLocation.setAdCode(aMapLocation.getAdCode());
                mLocation.setAddress(aMapLocation.getAddress());
                mLocation.setCountry(aMapLocation.getCountry());
                mLocation.setRoad(aMapLocation.getRoad());
                mLocation.setPoiName(aMapLocation.getPoiName());
                mLocation.setStreet(aMapLocation.getStreet());
                mLocation.setStreetNum(aMapLocation.getStreetNum());
                mLocation.setAoiName(aMapLocation.getAoiName());
                mLocation.setLocationDetail(aMapLocation.getLocationDetail());
                mLocation.setLocationType(aMapLocation.getLocationType());



                if (mType == 0){
                    // Empty type string; the search is limited to the city code of the fix just
                    // stored.
                    PoiSearch.Query query = new PoiSearch.Query(mKeyWord, "", mLocation.getCityCode());
                    query.setPageSize(mPageSize);// 设置每页最多返回多少条poiitem
                    query.setPageNum(mCurrentPage);//设置查询页码

                    PoiSearch poiSearch = new PoiSearch(U8SDK.getInstance().getContext(), query);

                    // The search area is a circle around the fix, using the radius given to
                    // getLocationInfo unchanged.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLocation.getLatitude(),mLocation.getLongitude()), mRadius));//设置周边搜索的中心点以及区域
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();
                }else {
                    // No query is needed because searchPOIIdAsyn takes the id itself; its reply
                    // arrives in onPoiItemSearched.
                    PoiSearch poiSearch = new PoiSearch(U8SDK.getInstance().getContext(), null);
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIIdAsyn(mPoiId);

                }

            } else {
                Log.i("s6","\u5b9a\u4f4d\u5931\u8d25");

                // On a failed fix, keyword requests clear the Location and report the error code
                // through locationDetails, while id requests send a new Item holding only code and
                // message.
                if (mType == 0){
                    //记录定位失败信息并回调lua
                    Log.i("s6","\u5b9a\u4f4d\u5931\u8d25\uff01"+ aMapLocation.getErrorCode());
                    setFailData(aMapLocation.getErrorCode(),"\u5b9a\u4f4d\u5931\u8d25\uff01");
                    backToLua();
                }else {
                    onPOISearchBackToLua(setPoiIdFail(aMapLocation.getErrorCode(),"\u5b9a\u4f4d\u5931\u8d25\uff01"));

                }
            }
        }
    }


    /**
     * Clears every location field so the JSON carries nothing from an earlier fix; for error code
     * e this gives code e, the given msg, latitude and longitude 0, null strings and locationType
     * 0. poiItems is not touched.
     */
    private void setFailData(int errorCode, String detail) {
        mLocation.setCode(errorCode);
        mLocation.setMsg(detail);
        mLocation.setLatitude(0);
        mLocation.setLongitude(0);
        mLocation.setProvince(null);
        mLocation.setCity(null);
        mLocation.setDistrict(null);
        mLocation.setCityCode(null);
        mLocation.setAdCode(null);
        mLocation.setAddress(null);
        mLocation.setCountry(null);
        mLocation.setRoad(null);
        mLocation.setPoiName(null);
        mLocation.setStreet(null);
        mLocation.setStreetNum(null);
        mLocation.setAoiName(null);
        mLocation.setLocationDetail(null);
        mLocation.setLocationType(0);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        //解析result获取POI信息
        // 如果搜索成功
        Item item;
        if (rCode == AMapException.CODE_AMAP_SUCCESS){
            // A success code with a null item is reported as a failure: code holds the success
            // constant instead of 0, and msg is that code as decimal text.
            if (poiItem != null){
                item = converToItem(poiItem);
                item.setCode(0);
                item.setMsg("success");
            }else {
                Log.i("s6","\u51fa\u9519\u4e86\uff1apoiItem is null");
                item = setPoiIdFail(rCode,rCode+"");

            }

        }else {
            //记录错误信息
            Log.i("s6","\u51fa\u9519\u4e86\uff1a"+rCode);
            item = setPoiIdFail(rCode,rCode+"");

        }

        onPOISearchBackToLua(item);
    }


    /**
     * Sends one Item as JSON with args to locationByPoiId, and only when LOAD_ALL_SO_SUCC is true;
     * Gson omits null fields by default, so failure items carry only code, msg and distance 0.
     */
    private void onPOISearchBackToLua(Item item) {
        if (COSActivity.LOAD_ALL_SO_SUCC) {
            try {
                Gson gson = new Gson();
                String detail = gson.toJson(item);
                Log.i("s6", "detail = " + detail);
                Log.i("s6", "LOAD_ALL_SO_SUCC ");
                GL2JNILib.locationByPoiId(detail,args);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a failure Item in which only code and msg are set.
     */
    private Item setPoiIdFail(int rCode, String detail) {
        Item item = new Item();
        item.setCode(rCode);
        item.setMsg(detail);
        return item;
    }



    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS){
            // A result without its query is treated as an error and reported through setFailData
            // with the result code.
            if (poiResult != null && poiResult.getQuery() != null){
                mLocation.setCode(0);
                mLocation.setMsg("success");

                // Each PoiItem on the page is converted in order; an empty page gives an empty
                // poiItems list with code 0.
                ArrayList<PoiItem> items = poiResult.getPois();
                ArrayList<Item> items1 = new ArrayList<>();

                for (PoiItem poi: items
                     ) {
                    Item item = converToItem(poi);
                    items1.add(item);
                }

                mLocation.setPoiItems(items1);
            }else {
                //记录错误信息
                setFailData(rCode,rCode+"");
            }
        }else {
            //记录错误信息
            setFailData(rCode,rCode+"");
        }

        // Runs for every outcome, so each keyword search makes exactly one locationDetails call
        // when the native layer is loaded.
        backToLua();
    }

    /**
     * Copies each data field from the AMap PoiItem into a new Item; code and msg are set
     * afterwards only by the id lookup.
     */
    private Item converToItem(PoiItem poiItem) {
        Item item = new Item();
        item.setAdCode(poiItem.getAdCode());
        item.setAdName(poiItem.getAdName());
        item.setBusinessArea(poiItem.getBusinessArea());
        item.setCityCode(poiItem.getCityCode());
        item.setCityName(poiItem.getCityName());
        item.setDirection(poiItem.getDirection());
        item.setDistance(poiItem.getDistance());
        item.setEmail(poiItem.getEmail());
        item.setEnter(poiItem.getEnter());
        item.setExit(poiItem.getExit());
        item.setIndoorData(poiItem.getIndoorData());
        item.setLatLonPoint(poiItem.getLatLonPoint());
        item.setParkingType(poiItem.getParkingType());
        item.setPhotos(poiItem.getPhotos());
        item.setPoiExtension(poiItem.getPoiExtension());
        item.setPoiId(poiItem.getPoiId());
        item.setPostCode(poiItem.getPostcode());
        item.setProvinceCode(poiItem.getProvinceCode());
        item.setProvinceName(poiItem.getProvinceName());
        item.setSnippet(poiItem.getSnippet());
        item.setTel(poiItem.getTel());
        item.setTitle(poiItem.getTitle());
        item.setTypeCode(poiItem.getTypeCode());
        item.setTypeDes(poiItem.getTypeDes());
        item.setWebSite(poiItem.getWebsite());
        return item;
    }
}
