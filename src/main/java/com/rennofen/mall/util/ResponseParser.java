/*
 * Turns JSON response text from the mall server into the app's model objects. Each public method
 * takes one raw response string and parses it into a JSONObject. It then usually steps into a
 * nested "datas" object or array and copies named fields into a new model or list, which it
 * returns. The private helpers parse nested arrays and store maps, and group flat cart rows under
 * their stores, for the public methods that need them. The class keeps no state between calls, and
 * most methods catch parse errors themselves, returning a partly filled result, null, or a fixed
 * number depending on the method.
 */
package com.rennofen.mall.util;

import android.util.Log;

import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.AdvItem;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.model.Areas;
import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.model.Cart;
import com.rennofen.mall.model.CategoryGroup;
import com.rennofen.mall.model.ChildStyle;
import com.rennofen.mall.model.CollectGoods;
import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.model.ConfirmGood;
import com.rennofen.mall.model.ConfirmOrder;
import com.rennofen.mall.model.ConfirmStore;
import com.rennofen.mall.model.ContactInfo;
import com.rennofen.mall.model.Express;
import com.rennofen.mall.model.GoodsGroup;
import com.rennofen.mall.model.GoodsItem;
import com.rennofen.mall.model.HomeBlock1;
import com.rennofen.mall.model.HomeBlock2;
import com.rennofen.mall.model.HomeBlock3;
import com.rennofen.mall.model.HomeBlock4;
import com.rennofen.mall.model.HomeBlock5;
import com.rennofen.mall.model.HomeBlock6;
import com.rennofen.mall.model.InlistItem;
import com.rennofen.mall.model.NavigationItem;
import com.rennofen.mall.model.NavigationList;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.model.PayOverResult;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.model.ProfileData;
import com.rennofen.mall.model.Promotion;
import com.rennofen.mall.model.Referrer;
import com.rennofen.mall.model.ServiceStation;
import com.rennofen.mall.model.ShopInfo;
import com.rennofen.mall.model.SpecGroup;
import com.rennofen.mall.model.SpecItem;
import com.rennofen.mall.model.Store;
import com.rennofen.mall.model.Style;
import com.rennofen.mall.model.StyleDetail;
import com.rennofen.mall.model.Voucher;
import com.rennofen.mall.model.OrderCount;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Has no fields, so a single instance can serve any number of calls and the methods do not depend
 * on each other's call order. With org.json, getString, getJSONObject and getJSONArray throw
 * JSONException when a key is missing or holds the wrong type. Each method therefore stops at its
 * first missing required key, and what it returns depends on how far it got.
 */
public class ResponseParser {

	/**
	 * Splits a comma-separated string into a list, keeping the pieces in order without trimming.
	 * Example: "a.jpg,b.jpg" gives [a.jpg, b.jpg]. String.split drops trailing empty pieces, so
	 * "a,b," also gives two entries, while an empty string gives one empty entry. A null argument
	 * throws NullPointerException.
	 */
	private ArrayList<String> splitCsv(String csv) {
		ArrayList<String> list = new ArrayList<String>();
		String[] array = csv.split(",");
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * Parses one store entry of the order-confirm cart map. The caller passes the entry as JSON
	 * text, so it is parsed again here. The store id is not read here; parseConfirmStores sets it
	 * from the map key afterwards. Any missing field, including any required field of any goods
	 * row, throws to the caller, so no partial store is returned.
	 */
	private ConfirmStore parseConfirmStore(String string) throws JSONException {
		ConfirmStore store = new ConfirmStore();
		LogUtil.logDebug("ConfirmStore=" + string);
		JSONObject object = new JSONObject(string);
		store.setFreight(object.getString("freight"));
		store.setHasEcardPay(object.getString("has_ecard_pay"));
		store.setStoreGoodsTotal(object.getString("store_goods_total"));
		store.setStoreMansongRuleList(object.getString("store_mansong_rule_list"));
		store.setStoreName(object.getString("store_name"));
		store.setConfirmGoods(parseCartGoodsList(object.getJSONArray("goods_list")));
		return store;
	}

	/**
	 * Moves each cart row into every store whose id equals the row's store id, keeping the rows'
	 * original order within a store. It requires each store's carts list to be non-null and each
	 * store id to be non-null. parseCartList meets both by creating one store per distinct id with
	 * an empty list. The stores list is changed in place and returned, and the work is stores ×
	 * carts comparisons.
	 */
	private ArrayList<Store> attachCartGoods(ArrayList<Cart> carts,
			ArrayList<Store> stores) {
		for (int i = 0; i < stores.size(); i++) {
			LogUtil.logDebug("循环了几次" + stores.size());
			for (int j = 0; j < carts.size(); j++) {
				if (stores.get(i).getStoreId().equals(carts.get(j).getStoreId())) {
					LogUtil.logDebug("加了几次cart" + carts.size());
					stores.get(i).getCarts().add(carts.get(j));
				}
			}
		}
		return stores;
	}

	/**
	 * Builds GoodsItem entries for the recommended-goods list of the detail page. The
	 * "goods_price" value is stored as the promotion price, and the image comes from
	 * "goods_image_url". A missing key throws out of the method, so the caller gets no partial
	 * list.
	 */
	private ArrayList<GoodsItem> parseGoodsList(JSONArray goodsList) throws JSONException {
		ArrayList<GoodsItem> goods = new ArrayList<GoodsItem>();
		for (int i = 0; i < goodsList.length(); i++) {
			JSONObject object = goodsList.getJSONObject(i);
			GoodsItem item = new GoodsItem();
			item.setGoodsId(object.getString("goods_id"));
			item.setGoodsName(object.getString("goods_name"));
			item.setGoodsPromotionPrice(object.getString("goods_price"));
			item.setGoodsImage(object.getString("goods_image_url"));
			goods.add(item);
		}
		LogUtil.logDebug("getList  goods.size=" + goods.size());
		return goods;
	}

	/**
	 * Each key of the store map is a store id, and its value is that store's cart data. Stores
	 * come out in the order keys() yields them. One bad store entry aborts the whole list, because
	 * the exception is not caught here.
	 */
	private ArrayList<ConfirmStore> parseConfirmStores(JSONObject datas) throws JSONException {
		ArrayList<ConfirmStore> stores = new ArrayList<ConfirmStore>();
		Iterator iterator = datas.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			ConfirmStore store = parseConfirmStore(datas.getString(key));
			store.setStoreId(key);
			stores.add(store);
		}
		return stores;
	}

	/**
	 * Linear search that stops at the first store whose id equals storeId. parseCartList uses it
	 * to create only one Store per distinct id. A null storeId throws NullPointerException.
	 */
	private boolean containsStore(ArrayList<Store> stores, String storeId) {
		boolean result = false;
		for (int i = 0; i < stores.size(); i++) {
			if (storeId.equals(stores.get(i).getStoreId())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Parses the goods rows of one order. A null array gives an empty list. "refund" is the only
	 * optional field; every other key must be present or the exception ends the caller's order
	 * parsing.
	 */
	private ArrayList<OrderGoods> parseOrderGoodsList(JSONArray goods)
			throws JSONException {
		ArrayList<OrderGoods> list = new ArrayList<OrderGoods>();
		if (goods != null) {
			for (int i = 0; i < goods.length(); i++) {
				JSONObject object = goods.getJSONObject(i);
				OrderGoods item = new OrderGoods();
				item.setGcId(object.getString("gc_id"));
				item.setGoodsId(object.getString("goods_id"));
				item.setGoodsImageUrl(object.getString("goods_image_url"));
				item.setGoodsName(object.getString("goods_name"));
				item.setGoodsNum(object.getString("goods_num"));
				item.setGoodsPayPrice(object.getString("goods_pay_price"));
				item.setGoodsPrice(object.getString("goods_price"));
				item.setOrderId(object.getString("order_id"));
				item.setStoreId(object.getString("store_id"));
				if (object.has("refund")) {
					item.setRefund(object.getString("refund"));
				}
				item.setRecId(object.getString("rec_id"));
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Parses the goods rows of a confirm-order store. "gc_id" may be absent and is then left
	 * unset. "is_groupbuy" defaults to an empty string when absent, so callers can compare it
	 * without a null check. "use_ec_money" is read as a double and "state" as a boolean. All other
	 * keys are required.
	 */
	private ArrayList<ConfirmGood> parseCartGoodsList(JSONArray goods)
			throws JSONException {
		ArrayList<ConfirmGood> list = new ArrayList<ConfirmGood>();
		if (goods != null) {
			for (int i = 0; i < goods.length(); i++) {
				JSONObject object = goods.getJSONObject(i);
				ConfirmGood item = new ConfirmGood();
				if(object.has("gc_id")){
					item.setGcId(object.getString("gc_id"));
				}
				// From here on every key is required, so one row without, for example, "bl_id"
				// throws and the whole store fails to parse.
				item.setGoodsNum(object.getString("goods_num"));
				item.setGoodsId(object.getString("goods_id"));
				item.setGoodsCommonid(object.getString("goods_commonid"));
				item.setStoreId(object.getString("store_id"));
				item.setGoodsName(object.getString("goods_name"));
				item.setGoodsPrice(object.getString("goods_price"));
				item.setUseEcMoney(object.getDouble("use_ec_money"));
				item.setGoodsImageUrl(object.getString("goods_image_url"));
				item.setTransportId(object.getString("transport_id"));
				item.setGoodsFreight(object.getString("goods_freight"));
				item.setGoodsStorage(object.getString("goods_storage"));
				item.setState(object.getBoolean("state"));
				item.setStorageState(object.getString("storage_state"));
				item.setCartId(object.getString("cart_id"));
				item.setBlId(object.getString("bl_id"));
				item.setIfxianshi(object.getString("xianshi_info"));
				item.setGoodsTotal(object.getString("goods_total"));
				if(object.has("is_groupbuy")){
					item.setIsGroupbuy(object.getString("is_groupbuy"));
				}else{
					item.setIsGroupbuy("");
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Reads the order-confirm response into a ConfirmOrder. Fields are set in reading order, and a
	 * JSONException is only printed. A response missing, say, "vat_hash" therefore returns an
	 * object with the balances and hashes read so far, but with no receiver and no stores.
	 */
	public ConfirmOrder parseAccountInfo(String string) {
		ConfirmOrder confirmOrder = new ConfirmOrder();
		try {
			JSONObject o = new JSONObject(string);
			JSONObject object = o.getJSONObject("datas");
			// These six balance values are read as doubles, so they must be numbers or numeric
			// strings.
			confirmOrder.setAvailableEcMoney(object.getDouble("available_ec_money"));
			confirmOrder.setAvailablePoints(object.getDouble("available_points"));
			confirmOrder.setAvailablePredeposit(object.getDouble("available_predeposit"));
			confirmOrder.setAvailableUseEcMoney(object.getDouble("available_use_ec_money"));
			confirmOrder.setBalance(object.getDouble("balance"));
			confirmOrder.setSatisfyCondition(object.getDouble("satisfy_condition"));
			// "ecard_state" and "is_groupbuy" are optional and stay unset when absent; every other
			// top-level key here is required.
			if(object.has("ecard_state")){
				confirmOrder.setEcardState(object.getString("ecard_state"));
			}
			if(object.has("is_groupbuy")){
				confirmOrder.setIsGroupbuy(object.getString("is_groupbuy"));
			}
			confirmOrder.setIdcard(object.getString("idcard"));
			confirmOrder.setFreightHash(object.getString("freight_hash"));
			confirmOrder.setMemberPoints(object.getDouble("member_points"));
			confirmOrder.setVatHash(object.getString("vat_hash"));
			// The receiver is filled only when "address_info" holds an object. Any other value,
			// such as an empty array, leaves the receiver unset, while a missing key throws from
			// get and ends parsing.
			if (object.get("address_info") instanceof JSONObject) {
				Address address = new Address();
				JSONObject addressInfo = object.getJSONObject("address_info");
				address.setAddress(addressInfo.getString("address"));
				address.setAddressId(addressInfo.getString("address_id"));
				address.setIsDefault(addressInfo.getString("is_default"));
				address.setMemberId(addressInfo.getString("member_id"));
				address.setMobPhone(addressInfo.getString("mob_phone"));
				address.setTrueName(addressInfo.getString("true_name"));
				address.setAreaInfo(addressInfo.getString("area_info"));
				address.setCityId(addressInfo.getString("city_id"));
				address.setAreaId(addressInfo.getString("area_id"));
				confirmOrder.setReceiver(address);
			}

			// "select_payment" is optional. When it is present it must be an object holding
			// "ecard_money", otherwise getJSONObject or getDouble throws and the stores are never
			// read.
			if (object.has("select_payment")) {
				JSONObject selectPayment = object.getJSONObject("select_payment");
				if (selectPayment != null) {
					confirmOrder.setEcardMoney(selectPayment.getDouble("ecard_money"));
				}
			}
			// Stores are parsed last, so a failure anywhere above leaves the order without stores,
			// and a failure inside any one store leaves them all unset.
			confirmOrder.setStores(parseConfirmStores(object.getJSONObject("store_cart_list")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return confirmOrder;
	}

	/**
	 * Reads the parcel-tracking response into an Express. Name, codes and shipping number come
	 * first, so a bad delivery history still leaves them set. The raw JSON is logged before
	 * parsing.
	 */
	public Express parseExpress(String strText) {
		Log.d("devuser", "parseExpress  json=" + strText);
		Express express = new Express();
		try {
			JSONObject object = new JSONObject(strText);
			JSONObject datas = object.getJSONObject("datas");
			express.setExpressName(datas.getString("express_name"));
			express.setExpressCode(datas.getString("express_code"));
			express.setShippingCode(datas.getString("shipping_code"));
			// The delivery history is read as one string and cut apart by hand. Example: the raw
			// text ["t1&nbsp;&nbsp;i1","t2&nbsp;&nbsp;i2"] splits at each quote-comma pair into
			// two pieces. The first piece still has the bracket and quote in front, and the second
			// still has the closing quote and bracket behind.
			String deliverText = datas.getString("deliver_info");
			// entries look like "time&nbsp;&nbsp;info", newest last in the raw text
			String[] entries = deliverText.split("\",");
			// An empty history "[]" skips the splitting, so setDeliverTime and setDeliverInfo are
			// never called and the Express keeps whatever defaults its lists have.
			if (!deliverText.equals("[]")) {
				ArrayList<String> times = new ArrayList<String>();
				ArrayList<String> infos = new ArrayList<String>();
				if (entries != null && entries.length > 0) {
					// Walks the pieces from last to first, so both lists come out in reverse of
					// the raw text. Example: pieces [e0, e1] give times [t1, t0] and infos [i1,
					// i0], which puts the newest entry first.
					for (int i = entries.length - 1; i >= 0; i--) {
						// Each piece must contain the double separator. Without it, timeAndInfo
						// has one element and reading index 1 throws
						// ArrayIndexOutOfBoundsException. That exception is not a JSONException,
						// so it leaves this method.
						String[] timeAndInfo = entries[i]
								.split("&nbsp;&nbsp;");
						// Drops everything up to and including the first quote. The first piece
						// ["t1 has its quote at index 1 and gives t1. A later piece "t2 has its
						// quote at index 0 and gives t2. A piece with no quote gives indexOf −1 +
						// 1 = 0 and is kept whole.
						times
								.add(timeAndInfo[0].substring(timeAndInfo[0]
										.indexOf("\"") + 1));
						// The last piece still ends with the closing quote and bracket, so two
						// characters are cut: i2"] becomes i2. The other pieces lost their closing
						// quote to the split. A one-entry history is both first and last, so
						// ["t1&nbsp;&nbsp;i1"] gives time t1 and info i1.
						if (i == entries.length - 1) {
							infos
									.add(timeAndInfo[1].substring(0,
											timeAndInfo[1].length() - 2));
						} else {
							infos.add(timeAndInfo[1]);
						}

					}
					express.setDeliverTime(times);
					express.setDeliverInfo(infos);
				}
				LogUtil.logDebug(times.toString());
				LogUtil.logDebug(infos.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return express;
	}

	/**
	 * Returns "datas"."paydata" as a string. If that value is an object, getString returns its
	 * JSON text. On any JSONException it returns an empty string rather than null.
	 */
	public String parsePayData(String strText) {
		try {
			JSONObject object = new JSONObject(strText);
			return object.getJSONObject("datas").getString("paydata");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Fills a PayReq from the imported payment SDK with the seven fields of "datas"."paydata". The
	 * signature comes from the key "paySign", while the other keys are lowercase. On a
	 * JSONException the request is still returned, with only the fields read before the missing
	 * key. Example: without "prepayid", appId, partnerId and timeStamp are set and the rest stay
	 * unset.
	 */
	public PayReq parseWxPayInfo(String strText) {
		PayReq request = new PayReq();
		try {
			JSONObject object = new JSONObject(strText);
			JSONObject datasObj = object.getJSONObject("datas");
			if (null != datasObj) {
				JSONObject payObject = datasObj.getJSONObject("paydata");
				if (null != payObject) {
					Log.d("devuser", "null!=payObject");
					request.appId = payObject.getString("appid");
					request.partnerId = payObject.getString("partnerid");
					request.timeStamp = payObject.getString("timestamp");
					request.prepayId = payObject.getString("prepayid");
					request.packageValue = payObject.getString("package");
					request.nonceStr = payObject.getString("noncestr");
					request.sign = payObject.getString("paySign");
					Log.d("devuser", "req.appId="+request.appId);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.logDebug("parseWxPayInfo Exception=" + e.toString());
		}
		return request;
	}
	
	/**
	 * Builds the service-station list from "datas"."service_list". The catch takes every
	 * Exception, so stations parsed before a bad entry are kept and the rest are dropped. A
	 * missing list gives an empty result.
	 */
	public ArrayList<ServiceStation> parseServiceStations(String strText) {
		ArrayList<ServiceStation> serviceStations = new ArrayList<ServiceStation>();
		try {
			JSONObject object = new JSONObject(strText);
			if (null != object) {
				JSONObject datasObj = object.getJSONObject("datas");
				if (null != datasObj) {
					JSONArray serviceList = datasObj
							.getJSONArray("service_list");
					if (serviceList != null && serviceList.length() > 0) {
						for (int i = 0; i < serviceList.length(); i++) {
							JSONObject serviceObj = serviceList
									.getJSONObject(i);
							if (serviceObj != null) {
								ServiceStation station = new ServiceStation();
								station.setDistance(serviceObj.getDouble("distance"));
								station.setStationId(serviceObj.getString("dlyp_id"));
								station.setStationName(serviceObj
										.getString("dlyp_address_name"));
								station.setStationAddress(serviceObj.getString("dlyp_address"));
								station.setStationImg(serviceObj.getString("dlyp_img"));
								station.setStationPhone(serviceObj
										.getString("dlyp_telephony"));
								// Stars, distance and coordinates are read as doubles, and the
								// three counts as ints. A non-numeric value throws and ends the
								// loop at this station.
								station.setStars(serviceObj.getDouble("dlyp_stars"));
								station.setServiceAmount(serviceObj
										.getInt("dlyp_sercive_usetimes"));
								station.setVoucherState(serviceObj
										.getInt("voucher_state"));
								station.setServiceNum(serviceObj
										.getInt("dlyp_service_num"));
								station.setXPoint(serviceObj
										.getDouble("dlyp_xpoint"));
								station.setYPoint(serviceObj
										.getDouble("dlyp_ypoint"));
								serviceStations.add(station);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logDebug("parseServiceStations Exception=" + e.toString());
		}
		return serviceStations;
	}

	/**
	 * Builds the store search results from "datas"."store_list". Stores without
	 * "search_list_goods" are added with no goods. Stores whose goods list is present but empty
	 * are left out. A JSONException keeps the stores added so far.
	 */
	public ArrayList<Store> parseStores(String strJson) {
		ArrayList<Store> stores = new ArrayList<Store>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject datasObj = object.getJSONObject("datas");
				if (null != datasObj) {
					JSONArray storeList = datasObj.getJSONArray("store_list");
					if (null != storeList) {
						for (int i = 0; i < storeList.length(); i++) {
							JSONObject storeObj = storeList.getJSONObject(i);
							if (null != storeObj) {
								Store store = new Store();
								store.setStoreId(storeObj.getString("store_id"));
								store.setStoreAvatar(storeObj
										.getString("store_avatar"));
								store.setStoreName(storeObj.getString("store_name"));
								store.setStoreZy(storeObj.getString("store_zy"));
								store.setStoreCreditAverage(storeObj
										.getString("store_credit_average"));
								store.setAreaInfo(storeObj.getString("area_info"));
								store.setHasEcardPay(storeObj.getString("has_ecard_pay"));
								store.setEcardDeduction(storeObj.getString("ecard_deduction"));
								// "num_sales_jq" is optional. Every other store key here is
								// required, including "has_ecard_pay" and "ecard_deduction".
								if (storeObj.has("num_sales_jq")) {
									store.setNumSalesJq(storeObj
											.getString("num_sales_jq"));
								}
								if (storeObj
										.has("search_list_goods")) {
									JSONArray goodsList = storeObj
											.getJSONArray("search_list_goods");
									if (null != goodsList
											&& goodsList.length() > 0) {
										ArrayList<GoodsItem> goods = new ArrayList<GoodsItem>();
										for (int j = 0; j < goodsList
												.length(); j++) {
											// Goods in search results take their image from
											// "goods_image" and their sales count from
											// "goods_salenum", unlike the cart and order rows,
											// which use "goods_image_url".
											GoodsItem item = new GoodsItem();
											JSONObject goodsObj = goodsList
													.getJSONObject(j);
											item.setGoodsId(goodsObj.getString("goods_id"));
											item.setStoreId(goodsObj
													.getString("store_id"));
											item.setGoodsName(goodsObj
													.getString("goods_name"));
											item.setGoodsImage(goodsObj.getString("goods_image"));
											item.setGoodsPrice(goodsObj
													.getString("goods_price"));
											item.setGoodsSales(goodsObj
													.getString("goods_salenum"));
											goods.add(item);
										}
										// The goods list is attached only when it has at least one
										// entry, so a store in the result with search goods always
										// has a non-empty list.
										store.setSearchGoods(goods);
									} else {
										// stores whose goods list is present but empty are skipped
										continue;
									}
								}
								stores.add(store);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stores;
	}

	/**
	 * Builds the area list from "datas"."area_list". The same "area_id" is kept both as text and
	 * as an int. Example: "12" gives id 12 and areaId "12". A non-numeric id throws
	 * NumberFormatException, which the catch-all takes, ending the list at that area. Errors are
	 * not logged.
	 */
	public ArrayList<Areas> parseAreas(String strJson) {
		ArrayList<Areas> areas = new ArrayList<Areas>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject datasObj = object.getJSONObject("datas");
				if (null != datasObj) {
					JSONArray areaList = datasObj.getJSONArray("area_list");
					if (null != areaList && areaList.length() > 0) {

						for (int i = 0; i < areaList.length(); i++) {
							JSONObject areaObj = areaList.getJSONObject(i);
							if (null != areaObj) {
								Areas area = new Areas();
								area.setId(Integer.parseInt(areaObj.getString("area_id")));
								area.setAreaId(areaObj.getString("area_id"));
								area.setAreaName(areaObj.getString("area_name"));
								areas.add(area);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return areas;
	}

	/**
	 * Here "datas" is read as an array of goods, not as an object. Each entry becomes a
	 * CombinationGood, and any error silently ends the list with the entries added so far.
	 */
	public ArrayList<CombinationGood> parseSimpleGoods(String strJson) {
		ArrayList<CombinationGood> goods = new ArrayList<CombinationGood>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONArray dataList = object.getJSONArray("datas");
				if (null != dataList && dataList.length() > 0) {
					for (int i = 0; i < dataList
							.length(); i++) {
						JSONObject dataObj = dataList.getJSONObject(i);
						if (null != dataObj) {
							CombinationGood good = new CombinationGood();
							good.setGoodId(dataObj.getString("goods_id"));
							good.setGoodImg(dataObj.getString("goods_image"));
							good.setGoodName(dataObj.getString("goods_name"));
							good.setGoodPrice(dataObj
									.getString("goods_price"));
							good.setStoreId(dataObj
									.getString("store_id"));
							goods.add(good);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return goods;
	}

	/**
	 * Builds BeautyVoucher entries from "datas"."voucher_list". The voucher id comes from "id",
	 * the expiry from "end_time" and the value from "service_oprice". Every key is required, and a
	 * failure silently keeps the vouchers already added.
	 */
	public ArrayList<BeautyVoucher> parseVouchers(String strJson) {
		ArrayList<BeautyVoucher> vouchers = new ArrayList<BeautyVoucher>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject datasObj = object.getJSONObject("datas");
				if (null != datasObj) {
					JSONArray voucherList = datasObj
							.getJSONArray("voucher_list");
					if (null != voucherList && voucherList.length() > 0) {
						for (int i = 0; i < voucherList.length(); i++) {
							JSONObject voucherObj = voucherList
									.getJSONObject(i);
							if (null != voucherObj) {
								BeautyVoucher voucher = new BeautyVoucher();
								voucher.setVoucherId(voucherObj
										.getString("id"));
								voucher.setVoucherSn(voucherObj
										.getString("voucher_sn"));
								voucher.setVoucherState(voucherObj
										.getString("voucher_state"));
								voucher.setOrderSn(voucherObj
										.getString("order_sn"));
								voucher.setOverdueDate(voucherObj.getString("end_time"));
								voucher.setOwnerId(voucherObj
										.getString("member_id"));
								voucher.setServiceId(voucherObj
										.getString("service_id"));
								voucher.setServiceName(voucherObj
										.getString("service_name"));
								voucher.setServiceValue(voucherObj
										.getString("service_oprice"));
								voucher.setUseTime(voucherObj.getString("use_time"));
								vouchers.add(voucher);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return vouchers;
	}

	/**
	 * Returns null when the response has no top-level "msgbox" object. Once that object is found a
	 * ContactInfo is created before its fields are read. A missing field therefore gives a
	 * non-null but partly filled result. The keys "money", "note" and "url" fill name, note and
	 * phone in that order.
	 */
	public ContactInfo parseMsgBox(String strJson) {
		ContactInfo contactInfo = null;
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject msgBoxObj = object.getJSONObject("msgbox");
				if (null != msgBoxObj) {
					contactInfo = new ContactInfo();
					contactInfo.setName(msgBoxObj.getString("money"));
					contactInfo.setNote(msgBoxObj.getString("note"));
					contactInfo.setPhone(msgBoxObj.getString("url"));
				}
			}
		} catch (Exception e) {
		}
		return contactInfo;
	}

	/**
	 * Returns null unless "datas"."data" is an object. Otherwise the result always has pay_sn.
	 * Later failures, caught by the catch-all, leave the coupon, threshold and remaining-amount
	 * fields unset.
	 */
	public PayOverResult parsePayResult(String strJson) {
		PayOverResult payOverResult = null;
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject datasObj = object.getJSONObject("datas");
				if (null != datasObj) {
					JSONObject dataObj = datasObj.getJSONObject("data");
					if (null != dataObj) {
						payOverResult = new PayOverResult();
						payOverResult.setPaySn(dataObj.getString("pay_sn"));
						// a plain number instead of an object means no coupon was issued
						if (dataObj.get("coupons_info") instanceof Integer) {
							payOverResult.setIfGetVoucher(false);
						} else {
							JSONObject couponsObj = dataObj
									.getJSONObject("coupons_info");
							if (null != couponsObj) {
								payOverResult.setIfGetVoucher(true);
								BeautyVoucher voucher = new BeautyVoucher();
								voucher.setVoucherSn(couponsObj
										.getString("voucher_sn"));
								voucher.setServiceName(couponsObj
										.getString("service_name"));
								payOverResult.setVoucher(voucher);
							}
						}
						// These two doubles are read after the coupon step, so a coupon that fails
						// to parse also leaves them unset.
						payOverResult.setSatisfyCondition(dataObj.getDouble("satisfy_condition"));
						payOverResult.setLeftAmount(dataObj.getDouble("poor_order_price"));
					}
				}
			}
		} catch (Exception e) {
		}
		return payOverResult;
	}

	/**
	 * Reads "comments_info" from the top level rather than from "datas", and returns null when it
	 * is missing. All eight counts are ints. getInt truncates a fractional value, so a percentage
	 * of 66.7 becomes 66.
	 */
	public OrderCount parseCommentStats(String strJson) {
		OrderCount commentStats = null;
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject countObj = object
						.getJSONObject("comments_info");
				if (null != countObj) {
					commentStats = new OrderCount();
					commentStats.setAllCount(countObj.getInt("all"));
					commentStats.setGoodCount(countObj.getInt("good"));
					commentStats.setNormalCount(countObj.getInt("normal"));
					commentStats.setBadCount(countObj.getInt("bad"));
					commentStats.setPicCount(countObj.getInt("pic"));
					commentStats.setGoodPercent(countObj.getInt("good_percent"));
					commentStats.setNormalPercent(countObj.getInt("normal_percent"));
					commentStats.setBadPercent(countObj.getInt("bad_percent"));
				}
			}
		} catch (Exception e) {
		}
		return commentStats;
	}

	/**
	 * Reads the review list from a top-level "datas" array into Promotion objects. Images are
	 * optional and stay unset when "geval_image" is absent or empty. A bad entry silently ends the
	 * list with the earlier reviews kept.
	 */
	public ArrayList<Promotion> parseEvaluations(String strJson) {
		ArrayList<Promotion> evaluations = new ArrayList<Promotion>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONArray datasList = object.getJSONArray("datas");
				if (null != datasList && datasList.length() > 0) {
					for (int i = 0; i < datasList.length(); i++) {
						JSONObject dataObj = datasList.getJSONObject(i);
						Promotion evaluation = new Promotion();
						evaluation.setGevalId(dataObj.getString("geval_id"));
						evaluation
								.setContent(dataObj.getString("geval_content"));
						evaluation.setMemberAvatar(dataObj
								.getString("geval_frommemberavatar"));
						evaluation.setMemberName(dataObj
								.getString("geval_frommembername"));
						evaluation.setScore(dataObj
								.getDouble("geval_scores"));
						evaluation.setGoodsName(dataObj
								.getString("geval_goodsname"));
						evaluation.setAddTime(dataObj.getString("geval_addtime"));
						if (dataObj.has("geval_image")) {
							JSONArray evaluationList = dataObj
									.getJSONArray("geval_image");
							if (null != evaluationList
									&& evaluationList.length() > 0) {
								ArrayList<String> evaluationImgs = new ArrayList<String>();
								for (int j = 0; j < evaluationList
										.length(); j++) {
									evaluationImgs.add(evaluationList.getString(j));
								}
								evaluation.setImages(evaluationImgs);
							}
						}
						LogUtil.logDebug("add(evaluation)");
						evaluations.add(evaluation);
					}
				}
			}
		} catch (Exception e) {
		}
		return evaluations;
	}

	/**
	 * Builds ProfileData entries from a top-level "datas" array. "activity_note" is copied into
	 * both the note and the description.
	 */
	public ArrayList<ProfileData> parseActivities(String strJson) {
		ArrayList<ProfileData> activities = new ArrayList<ProfileData>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONArray datasList = object.getJSONArray("datas");
				if (null != datasList && datasList.length() > 0) {
					for (int i = 0; i < datasList.length(); i++) {
						JSONObject dataObj = datasList.getJSONObject(i);
						if (null != dataObj) {
							ProfileData activity = new ProfileData();
							activity.setBanner(dataObj
									.getString("activity_banner"));
							activity.setActivityEndDate(dataObj
									.getString("activity_end_date"));
							activity.setActivityStartDate(dataObj.getString("activity_start_date"));
							activity.setNote(dataObj
									.getString("activity_note"));
							activity.setActivityTimeStr(dataObj
									.getString("activity_time_str"));
							activity.setDescription(dataObj
									.getString("activity_note"));
							activity.setActivityId(dataObj
									.getString("activity_id"));
							activity.setActivityState(dataObj.getString("activity_state"));
							activity.setActivityType(dataObj
									.getString("activity_type"));
							activity.setActivityTitle(dataObj
									.getString("activity_title"));
							activities.add(activity);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return activities;
	}

	/**
	 * Builds a three-level tree from a top-level "datas" array: groups, their "son" categories,
	 * and those categories' "son" specs, each level keyed by "aid" and "aname". Every group must
	 * have a "son" array, or the error ends the whole tree with only the groups added so far. A
	 * group with an empty "son" is still added, without items.
	 */
	public ArrayList<CategoryGroup> parseAddressCategories(String strJson) {
		ArrayList<CategoryGroup> addresses = new ArrayList<CategoryGroup>();
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONArray categoryGroupList = object
						.getJSONArray("datas");
				if (null != categoryGroupList
						&& categoryGroupList.length() > 0) {
					for (int i = 0; i < categoryGroupList
							.length(); i++) {
						JSONObject categoryGroupObj = categoryGroupList
								.getJSONObject(i);
						CategoryGroup categoryGroup = new CategoryGroup();
						categoryGroup.setCode(categoryGroupObj
								.getString("aid"));
						categoryGroup.setName(categoryGroupObj
								.getString("aname"));
						JSONArray categoriesList = categoryGroupObj
								.getJSONArray("son");
						if (null != categoriesList
								&& categoriesList.length() > 0) {
							ArrayList<SpecGroup> categories = new ArrayList<SpecGroup>();
							for (int j = 0; j < categoriesList
									.length(); j++) {
								JSONObject categoryObj = categoriesList
										.getJSONObject(j);
								SpecGroup category = new SpecGroup();
								category.setId(categoryObj
										.getString("aid"));
								category.setName(categoryObj
										.getString("aname"));
								// A second-level category is added only when it has its own "son"
								// key. Example: son [{aid 1, son [...]}, {aid 2}] keeps only aid
								// 1. A category whose "son" is an empty array is kept, but without
								// items.
								if (categoryObj
										.has("son")) {
									JSONArray specList = categoryObj
											.getJSONArray("son");
									if (null != specList
											&& specList.length() > 0) {
										ArrayList<SpecItem> specs = new ArrayList<SpecItem>();
										for (int k = 0; k < specList
												.length(); k++) {
											JSONObject specObj = specList
													.getJSONObject(k);
											SpecItem spec = new SpecItem();
											spec.setId(specObj.getString("aid"));
											spec.setName(specObj.getString("aname"));
											specs.add(spec);
										}
										category.setItems(specs);
									}
									categories.add(category);
								}
							}
							categoryGroup.setItems(categories);
						}
						addresses.add(categoryGroup);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("parseAddresses e=" + e.toString());
		}
		return addresses;
	}

	/**
	 * Fills one OrderInfo2 from the first group of "datas"."order_group_list". The int argument is
	 * not read. A JSONException is printed and the object is returned with the fields set so far.
	 * An empty group list makes getJSONObject(0) throw, so only idcard, the groupbuy flag and a
	 * possible voucher are set.
	 */
	public OrderInfo2 parseOrderDetail(String strJson, int type) {

		OrderInfo2 item = new OrderInfo2();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datasObject = object.getJSONObject("datas");
			item.setIdcard(datasObject.getString("idcard"));
			// Here "is_groupbuy" is read as a boolean, so it must be true, false or one of those
			// as a string.
			item.setGroupbuy(datasObject.getBoolean("is_groupbuy"));
			JSONArray orderGroupList = datasObject
					.getJSONArray("order_group_list");
			// A services voucher is attached only when the value is an object. Any other value,
			// such as an empty array, is skipped without error.
			if (datasObject
					.get("services_voucher") instanceof JSONObject) {
				JSONObject voucherObj = datasObject
						.getJSONObject("services_voucher");
				if (voucherObj != null) {
					BeautyVoucher voucher = new BeautyVoucher();
					voucher.setServiceName(voucherObj.getString("service_name"));
					voucher.setVoucherSn(voucherObj.getString("voucher_sn"));
					item.setBeautyVoucher(voucher);
				}
			}
			if (orderGroupList != null) {
				JSONObject orderGroupListItem = orderGroupList.getJSONObject(0);
				item.setAddTime(orderGroupListItem.getString("add_time"));
				item.setOrderSn(orderGroupListItem.getString("order_sn"));
				item.setPaySn(orderGroupListItem.getString("pay_sn"));
				item.setStoreQq(orderGroupListItem.getString("store_qq"));
				// getJSONObject throws on a missing or non-object value. An absent "address_info"
				// or "reciver_info" therefore ends parsing here, and the order list below is never
				// read.
				if (orderGroupListItem.getJSONObject("address_info") != null) {
					JSONObject addressObj = orderGroupListItem
							.getJSONObject("address_info");
					Address address = new Address();
					item.setShippingTime(addressObj.getString("shipping_time"));
					address.setTrueName(addressObj.getString("reciver_name"));
					if (addressObj.getJSONObject("reciver_info") != null) {
						JSONObject reciverObj = addressObj
								.getJSONObject("reciver_info");
						address.setAddress(reciverObj.getString("address"));
						address.setMobPhone(reciverObj.getString("mob_phone"));
						item.setAddress(address);
					}
				}

				JSONArray orderList = orderGroupListItem
						.getJSONArray("order_list");
				if (null != orderList && orderList.length() > 0) {
					// Every order in the list writes into the same item, so when there are several
					// the fields of the last order win. A failure halfway through an order leaves
					// a mix of that order's and the previous order's values.
					for (int i = 0; i < orderList.length(); i++) {
						JSONObject orderObj = orderList.getJSONObject(i);
						if (null != orderObj) {
							item.setFinishedTime(orderObj.getString("finnshed_time"));
							item.setStoreName(orderObj.getString("store_name"));
							item.setAlipayAmount(orderObj.getString("alipay_amount"));
							item.setPdAmount(orderObj.getString("pd_amount"));
							item.setDiscountAmount(orderObj.getString("discount_amount"));
							item.setEcardAmount(orderObj.getString("ecard_amount"));
							item.setRcbAmount(orderObj.getString("rcb_amount"));
							item.setScoreAmount(orderObj.getString("score_amount"));
							item.setOnecardAmount(orderObj.getString("onecard_amount"));
							item.setShippingFee(orderObj.getString("shipping_fee"));
							item.setPaymentTime(orderObj.getString("payment_time"));
							item.setShippingCode(orderObj.getString("shipping_code"));
							item.setOrderAmount(orderObj.getString("order_amount"));
							item.setOrderId(orderObj.getString("order_id"));
							item.setWechatAmount(orderObj.getString("wechat_amount"));
							item.setIfCancel(orderObj.getBoolean("if_cancel"));
							item.setIfDeliver(orderObj.getBoolean("if_deliver"));
							item.setIfReceive(orderObj.getBoolean("if_receive"));
							item.setIfRefundCancel(orderObj.getBoolean("if_refund_cancel"));
							item.setIfLock(orderObj.getBoolean("if_lock"));
							String state = orderObj
									.getString("evaluation_state");
							// Evaluation is allowed only for the exact string "0"; any other
							// state, including an empty one, disallows it.
							if (state.equals("0")) {
								item.setEvaluationAllowed(true);
							} else {
								item.setEvaluationAllowed(false);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns the text between the first quote and the next quote found from index 2 on. Example:
	 * "ab" with its quotes gives indexOf 0 and 3, so substring(1, 3) = ab. It works only when the
	 * opening quote is at index 0 or 1. An empty quoted value makes the second search return −1
	 * and substring throws StringIndexOutOfBoundsException, which nothing here catches.
	 */
	public String extractQuoted(String str) {
		return str.substring(str.indexOf("\"", 0) + 1,
				str.indexOf("\"", 2));
	}

	/**
	 * Returns "datas"."error", or null when the response cannot be parsed or has no such key.
	 */
	public String parseError(String strJson) {
		String strError = null;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObj = object.getJSONObject("datas");
			strError = dataObj.getString("error");
			return strError;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strError;
	}

	/**
	 * Same as parseError for the "datas"."msg" key: the message text, or null on any
	 * JSONException.
	 */
	public String parseMsg(String strJson) {
		String strMsg = null;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObj = object.getJSONObject("datas");
			strMsg = dataObj.getString("msg");
			return strMsg;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strMsg;
	}

	/**
	 * Reads the top-level "item" array. The items are attached only after the whole loop succeeds.
	 * On any failure the AdvList comes back without a list, and the items parsed so far are
	 * discarded.
	 */
	public AdvList parseHomeSlides(String strJson) {
		AdvList advList = new AdvList();
		ArrayList<AdvItem> items = new ArrayList<AdvItem>();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONArray itemList = object.getJSONArray("item");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject itemObj = itemList.getJSONObject(i);
				AdvItem item = new AdvItem();
				item.setImage(itemObj.getString("image"));
				item.setType(itemObj.getString("type"));
				item.setData(itemObj.getString("data"));
				items.add(item);
			}
			advList.setAdvList(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return advList;
	}

	/**
	 * All five keys are required. Any missing one returns null instead of a partly filled block.
	 * "scale" is stored as the subtitle, and the title is logged at error level.
	 */
	public HomeBlock1 parseHomeBanner(String strJson) {
		HomeBlock1 block1 = new HomeBlock1();
		try {
			JSONObject object = new JSONObject(strJson);
			block1.setTitle(object.getString("title"));
			block1.setImage(object.getString("image"));
			block1.setType(object.getString("type"));
			block1.setData(object.getString("data"));
			block1.setSubtitle(object.getString("scale"));
			LogUtil.logError("home1  title=" + object.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			block1 = null;
		}
		return block1;
	}

	/**
	 * Square plus two rectangles, each with image, type and data. The block is all or nothing: one
	 * missing key returns null.
	 */
	public HomeBlock2 parseHomeSquare(String strJson) {
		HomeBlock2 block2 = new HomeBlock2();
		try {
			JSONObject object = new JSONObject(strJson);
			block2.setTitle(object.getString("title"));
			block2.setSquareImage(object.getString("square_image"));
			block2.setSquareType(object.getString("square_type"));
			block2.setSquareData(object.getString("square_data"));
			block2.setRectangle1Image(object.getString("rectangle1_image"));
			block2.setRectangle1Type(object.getString("rectangle1_type"));
			block2.setRectangle1Data(object.getString("rectangle1_data"));
			block2.setRectangle2Image(object.getString("rectangle2_image"));
			block2.setRectangle2Type(object.getString("rectangle2_type"));
			block2.setRectangle2Data(object.getString("rectangle2_data"));
		} catch (JSONException e) {
			e.printStackTrace();
			block2 = null;
		}
		return block2;
	}

	/**
	 * The block-level "scale" is copied into every item. A missing scale, title or item field
	 * returns null for the whole block.
	 */
	public HomeBlock3 parseHomeCarousel(String strJson) {
		HomeBlock3 block3 = new HomeBlock3();
		ArrayList<AdvItem> items = new ArrayList<AdvItem>();
		try {
			JSONObject object = new JSONObject(strJson);
			block3.setTitle(object.getString("title"));
			String scale = object.getString("scale");
			JSONArray itemList = object.getJSONArray("item");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject itemObj = itemList.getJSONObject(i);
				AdvItem item = new AdvItem();
				item.setImage(itemObj.getString("image"));
				item.setType(itemObj.getString("type"));
				item.setData(itemObj.getString("data"));
				item.setScale(scale);
				items.add(item);
			}
			block3.setItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
			block3 = null;
		}
		return block3;
	}

	/**
	 * Same fields as parseHomeSquare but read in a different order. Any missing key returns null.
	 */
	public HomeBlock4 parseHomeRectangles(String strJson) {
		HomeBlock4 block4 = new HomeBlock4();
		try {
			JSONObject object = new JSONObject(strJson);
			block4.setRectangle1Image(object.getString("rectangle1_image"));
			block4.setRectangle1Type(object.getString("rectangle1_type"));
			block4.setRectangle1Data(object.getString("rectangle1_data"));
			block4.setRectangle2Image(object.getString("rectangle2_image"));
			block4.setRectangle2Type(object.getString("rectangle2_type"));
			block4.setRectangle2Data(object.getString("rectangle2_data"));
			block4.setSquareImage(object.getString("square_image"));
			block4.setSquareType(object.getString("square_type"));
			block4.setSquareData(object.getString("square_data"));
			block4.setTitle(object.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			block4 = null;
		}
		return block4;
	}

	/**
	 * Six rectangles with image, type and data each, plus a title. All 19 keys are required, or
	 * null is returned.
	 */
	public HomeBlock5 parseHomeRectangles6(String strJson) {
		HomeBlock5 block5 = new HomeBlock5();
		try {
			JSONObject object = new JSONObject(strJson);
			block5.setTitle(object.getString("title"));
			block5.setRectangle1Image(object.getString("rectangle1_image"));
			block5.setRectangle1Type(object.getString("rectangle1_type"));
			block5.setRectangle1Data(object.getString("rectangle1_data"));
			block5.setRectangle2Image(object.getString("rectangle2_image"));
			block5.setRectangle2Type(object.getString("rectangle2_type"));
			block5.setRectangle2Data(object.getString("rectangle2_data"));
			block5.setRectangle3Image(object.getString("rectangle3_image"));
			block5.setRectangle3Type(object.getString("rectangle3_type"));
			block5.setRectangle3Data(object.getString("rectangle3_data"));
			block5.setRectangle4Image(object.getString("rectangle4_image"));
			block5.setRectangle4Type(object.getString("rectangle4_type"));
			block5.setRectangle4Data(object.getString("rectangle4_data"));
			block5.setRectangle5Image(object.getString("rectangle5_image"));
			block5.setRectangle5Type(object.getString("rectangle5_type"));
			block5.setRectangle5Data(object.getString("rectangle5_data"));
			block5.setRectangle6Image(object.getString("rectangle6_image"));
			block5.setRectangle6Type(object.getString("rectangle6_type"));
			block5.setRectangle6Data(object.getString("rectangle6_data"));
		} catch (JSONException e) {
			e.printStackTrace();
			block5 = null;
		}
		return block5;
	}

	/**
	 * Always returns a list of exactly eight items. Slots named by the numeric keys of "item" are
	 * filled, and every other slot keeps an empty NavigationItem. Example: item {"2": {...}} fills
	 * slot 2 and leaves 0, 1 and 3 to 7 empty.
	 */
	public NavigationList parseNavigations(String strJson) {
		LogUtil.logDebug("parseNavigations");
		NavigationList list = new NavigationList();
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
		// eight fixed slots, filled by the numeric keys of "item"
		for (int pos = 0; pos < 8; pos++) {
			items.add(pos, new NavigationItem());
		}
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject itemObj = object.getJSONObject("item");
				if (null != itemObj) {
					Iterator keys = itemObj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						JSONObject childItemObj = itemObj.getJSONObject(key);
						if (null != childItemObj) {
							NavigationItem item = new NavigationItem();
							item.setTitle(childItemObj
									.getString("rectangle_title"));
							item.setData(childItemObj
									.getString("rectangle_data"));
							item.setNavigationImage(childItemObj
									.getString("rectangle_image"));
							item.setType(childItemObj
									.getString("rectangle_type"));
							// The key must be an integer from 0 to 7. A non-numeric key or one
							// outside that range throws, and the catch-all stops filling. Slots
							// filled by keys visited earlier stay filled.
							int index = Integer.parseInt(key);
							// Removing and then inserting at the same index replaces the
							// placeholder, so the list keeps exactly eight entries.
							items.remove(index);
							items.add(index, item);
							LogUtil.logError("position=" + key
									+ ",navigationTitle=" + item.getTitle());
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("parseNavigations Exception=" + e.toString());
		}
		list.setItems(items);
		return list;
	}

	/**
	 * Square plus four rectangles and a title; all 16 keys are required, or null is returned.
	 */
	public HomeBlock6 parseHomeRectangles4(String strJson) {
		HomeBlock6 block6 = new HomeBlock6();
		try {
			JSONObject object = new JSONObject(strJson);
			block6.setTitle(object.getString("title"));
			block6.setSquareImage(object.getString("square_image"));
			block6.setSquareType(object.getString("square_type"));
			block6.setSquareData(object.getString("square_data"));
			block6.setRectangle1Image(object.getString("rectangle1_image"));
			block6.setRectangle1Type(object.getString("rectangle1_type"));
			block6.setRectangle1Data(object.getString("rectangle1_data"));
			block6.setRectangle2Image(object.getString("rectangle2_image"));
			block6.setRectangle2Type(object.getString("rectangle2_type"));
			block6.setRectangle2Data(object.getString("rectangle2_data"));
			block6.setRectangle3Image(object.getString("rectangle3_image"));
			block6.setRectangle3Type(object.getString("rectangle3_type"));
			block6.setRectangle3Data(object.getString("rectangle3_data"));
			block6.setRectangle4Image(object.getString("rectangle4_image"));
			block6.setRectangle4Type(object.getString("rectangle4_type"));
			block6.setRectangle4Data(object.getString("rectangle4_data"));
		} catch (JSONException e) {
			e.printStackTrace();
			block6 = null;
		}
		return block6;
	}

	/**
	 * Reads a titled goods block. "goods_promotion_price" becomes the promotion price. Any missing
	 * key returns null, dropping the items parsed so far.
	 */
	public GoodsGroup parseHomeGoodsBlock(String strJson) {
		GoodsGroup goodsGroup = new GoodsGroup();
		ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
		try {
			JSONObject object = new JSONObject(strJson);
			goodsGroup.setTitle(object.getString("title"));
			JSONArray itemsArray = object.getJSONArray("item");
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject itemObj = itemsArray.getJSONObject(i);
				GoodsItem item = new GoodsItem();
				item.setGoodsId(itemObj.getString("goods_id"));
				item.setGoodsName(itemObj.getString("goods_name"));
				item.setGoodsPromotionPrice(itemObj.getString("goods_promotion_price"));
				item.setGoodsImage(itemObj.getString("goods_image"));
				items.add(item);
			}
			goodsGroup.setGoods(items);
		} catch (JSONException e) {
			e.printStackTrace();
			goodsGroup = null;
		}
		return goodsGroup;
	}

	/**
	 * Fills a ShopInfo from the goods-detail response section by section: images, comments, goods
	 * info with specs, store info, recommended goods, then spec list. Each section runs only if
	 * its key is present. A JSONException in one section skips all later ones and returns what is
	 * filled so far. A non-numeric spec key throws NumberFormatException, which this catch does
	 * not take.
	 */
	public ShopInfo parseGoodsDetail(String strJson) {
		ShopInfo item = new ShopInfo();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datasObj = object.getJSONObject("datas");
			// "goods_image" is required and holds a comma-separated list of image URLs; without it
			// nothing else is parsed.
			item.setGoodsImages(splitCsv(datasObj.getString("goods_image")));
			if (datasObj.has("goods_comments")) {
				// Comments are attached only when the array has entries, so an empty array leaves
				// the comments unset rather than empty.
				JSONArray goodsEvas = datasObj
						.getJSONArray("goods_comments");
				if (null != goodsEvas && goodsEvas.length() > 0) {
					ArrayList<Promotion> comments = new ArrayList<Promotion>();
					for (int i = 0; i < goodsEvas.length(); i++) {
						JSONObject goodsEvaObj = goodsEvas.getJSONObject(i);
						Promotion comment = new Promotion();
						comment.setGevalId(goodsEvaObj.getString("geval_id"));
						comment.setContent(goodsEvaObj
								.getString("geval_content"));
						comment.setMemberAvatar(goodsEvaObj
								.getString("geval_frommemberavatar"));
						comment.setMemberName(goodsEvaObj
								.getString("geval_frommembername"));
						comment.setScore(goodsEvaObj
								.getDouble("geval_scores"));
						comment.setAddTime(goodsEvaObj.getString("geval_addtime"));
						comment.setGoodsName(goodsEvaObj
								.getString("geval_goodsname"));
						if (goodsEvaObj.has("geval_image")) {
							JSONArray evaluationList = goodsEvaObj
									.getJSONArray("geval_image");
							if (null != evaluationList
									&& evaluationList.length() > 0) {
								ArrayList<String> evaluationImgs = new ArrayList<String>();
								for (int j = 0; j < evaluationList
										.length(); j++) {
									evaluationImgs.add(evaluationList.getString(j));
								}
								comment.setImages(evaluationImgs);
							}
						}
						comments.add(comment);
					}
					item.setGoodsComments(comments);
				}
			}

			if (datasObj.has("goods_info")) {
				JSONObject goodsObj = datasObj.getJSONObject("goods_info");
				item.setGoodsName(goodsObj.getString("goods_name"));
				item.setGoodsPrice(goodsObj.getString("goods_price"));
				item.setGoodsStorage(goodsObj.getString("goods_storage"));
				item.setGoodsMarketPrice(goodsObj.getString("goods_marketprice"));
				item.setGoodsId(goodsObj.getString("goods_id"));
				item.setGoodsJingle(goodsObj.getString("goods_jingle"));
				// Both e-card values are read as doubles and "is_fav" as a boolean, so these keys
				// must be present with those types.
				item.setEcardDiscount(goodsObj.getDouble("ecard_discount"));
				item.setFavorite(goodsObj.getBoolean("is_fav"));
				item.setEcardDeduction(goodsObj.getDouble("ecard_deduction"));
				if(goodsObj.has("buyer_count")){
					item.setBuyerCount(goodsObj.getString("buyer_count"));
				}
				item.setGoodsSaleNum(goodsObj.getString("goods_salenum"));
				if (goodsObj.has("promotion_type")) {
					item.setPromotionType(goodsObj.getString("promotion_type"));
				}
				if (goodsObj.has("is_groupbuy")) {
					item.setIsGroupbuy(goodsObj.getString("is_groupbuy"));
					// An empty "is_groupbuy" means no group buy. Any other value requires
					// "promotion_price", while "title" stays optional.
					if (!goodsObj.getString("is_groupbuy").equals("")) {
						item.setPromotionPrice(goodsObj.getString("promotion_price"));
						if (goodsObj.has("title")) {
							item.setPromotionTitle(goodsObj.getString("title"));
						}
					}
				}
				if(goodsObj.has("upper_limit")){
					item.setUpperLimit(goodsObj.getString("upper_limit"));
				}
				if (goodsObj.has("end_time")) {
					item.setEndTime(goodsObj.getString("end_time"));
				}
				if(goodsObj.has("start_time")){
					item.setStartTime(goodsObj.getString("start_time"));
				}

				item.setGoodsUrl(goodsObj.getString("goods_url"));
				item.setEvaluationGoodStar(goodsObj.getString("evaluation_good_star"));
				item.setEvaluationCount(goodsObj.getString("evaluation_count"));

				if (goodsObj.has("spec_name")) {
					// The spec tree is built only when "spec_name" exists and is not JSON null. It
					// is an object mapping numeric ids to group names, and each id becomes a
					// Style.
					if (!goodsObj.isNull("spec_name")) {
						ArrayList<Style> styleTypeList = new ArrayList<Style>();
						if (goodsObj.has("spec_name")) {
							JSONObject specNameObj = goodsObj
									.getJSONObject("spec_name");
							Iterator keys = specNameObj.keys();
							while (keys.hasNext()) {
								Style style = new Style();
								String key = (String) keys.next();
								String value = specNameObj.getString(key);
								style.setStyleName(value);
								style.setStyleId(Integer.parseInt(key));
								styleTypeList.add(style);
							}
						}
						if (goodsObj.has("spec_value")) {
							JSONObject specValueObj = goodsObj
									.getJSONObject("spec_value");
							// "goods_spec" holds the value ids of the current goods. JSON null is
							// turned into a Java null, so the later checks see no selection.
							JSONObject goodsSpecObj = goodsObj.isNull("goods_spec") ? null : goodsObj
									.getJSONObject("goods_spec");
							if (null != goodsSpecObj) {
								StringBuffer sb = new StringBuffer();
								Iterator keys = goodsSpecObj
										.keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									String value = goodsSpecObj.getString(key);
									// Joins the current spec values with a trailing space.
									// Example: {"10": "Red", "20": "L"} gives "Red L ".
									sb.append(value + " ");
								}
								item.setGoodsSpec(sb.toString());
							}
							// Each key of "spec_value" names a spec group, and its object maps
							// value ids to value names. Example: spec_name {"1": "Color"},
							// spec_value {"1": {"10": "Red", "11": "Blue"}} and goods_spec {"10":
							// "Red"} give Style 1 "Color" with Red selected and Blue not.
							Iterator keys = specValueObj.keys();
							while (keys.hasNext()) {
								String key = (String) keys.next();
								JSONObject styleGroupObj = specValueObj
										.getJSONObject(key);

								if (null != styleGroupObj) {
									ArrayList<ChildStyle> childStyles = new ArrayList<ChildStyle>();
									Iterator childKeys = styleGroupObj
											.keys();
									while (childKeys.hasNext()) {
										ChildStyle childStyle = new ChildStyle();
										String childKey = (String) childKeys
												.next();
										String childValue = styleGroupObj
												.getString(childKey);
										childStyle.setChildStyleId(childKey);
										childStyle.setChildStyleName(childValue);
										// a value is preselected when it is part of the current goods spec
										if (null != goodsSpecObj && goodsSpecObj.has(childKey)) {
											childStyle.setSelected(true);
										} else {
											childStyle.setSelected(false);
										}
										childStyles.add(childStyle);
									}
									// A group is attached to the Style whose numeric id matches
									// the group key. Groups with no matching Style are dropped.
									for (int j = 0; j < styleTypeList.size(); j++) {
										if (styleTypeList.get(j).getStyleId() == Integer
												.parseInt(key)) {
											styleTypeList.get(j).setStyles(childStyles);
										}
									}
								}
							}
						}
						item.setSpecs(styleTypeList);
					}
				}
			}

			if (datasObj.has("store_info")) {
				JSONObject storeObj = datasObj.getJSONObject("store_info");
				item.setStoreId(storeObj.getString("store_id"));
				item.setMemberId(storeObj.getString("member_id"));
				item.setMemberName(storeObj.getString("member_name"));
				item.setStorePhone(storeObj.getString("store_phone"));
				item.setStoreQq(storeObj.getString("store_qq"));
				item.setStoreName(storeObj.getString("store_name"));
				if(storeObj.has("store_free_price")){
					item.setStoreFreePrice(storeObj.getString("store_free_price"));
				}
				
			}
			// Absent recommendations give an empty list, so the field is never left null once
			// parsing gets this far.
			if (datasObj.has("goods_commend_list")) {
				ArrayList<GoodsItem> goods = parseGoodsList(datasObj
						.getJSONArray("goods_commend_list"));
				if (null != goods)
					item.setCommendGoods(goods);
			} else {
				item.setCommendGoods(new ArrayList<GoodsItem>());
			}
			// Each "spec_list" entry maps a key to a goods id and is stored as a StyleDetail, in
			// keys() order.
			if (datasObj.has("spec_list")) {
				JSONObject specListObj = datasObj.getJSONObject("spec_list");
				if (null != specListObj) {
					ArrayList<StyleDetail> styleDetailList = new ArrayList<StyleDetail>();
					Iterator keys = specListObj.keys();
					while (keys.hasNext()) {
						StyleDetail styleDetail = new StyleDetail();
						String key = (String) keys.next();
						String value = specListObj.getString(key);
						styleDetail.setStyleDetailInfo(key);
						styleDetail.setGoodId(value);
						styleDetailList.add(styleDetail);
					}
					item.setSpecList(styleDetailList);
				}
			} else {
				Log.d("devuser", "object.!has(spec_list)");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("devuser", "JSONException e" + e.getMessage());
		}
		return item;
	}

	/**
	 * Returns "datas"."balance", or −1 on any failure, which keeps a real balance of 0 apart from
	 * an error.
	 */
	public double parseBalance(String strJson) {
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject dataObj = object.getJSONObject("datas");
				if (null != dataObj) {
					return dataObj.getDouble("balance");
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returns "datas"."sum_coupons", or 0 on any failure; a failure cannot be told apart from a
	 * real zero.
	 */
	public double parseCouponSum(String strJson) {
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject dataObj = object.getJSONObject("datas");
				if (null != dataObj) {
					return dataObj.getDouble("sum_coupons");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns "datas"."day_order_price", or 0 on any failure, just like parseCouponSum.
	 */
	public double parseDayOrderPrice(String strJson) {
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject dataObj = object.getJSONObject("datas");
				if (null != dataObj) {
					return dataObj.getDouble("day_order_price");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns "datas"."satisfy_condition", or 0 on any failure.
	 */
	public double parseSatisfyCondition(String strJson) {
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject dataObj = object.getJSONObject("datas");
				if (null != dataObj) {
					return dataObj.getDouble("satisfy_condition");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Groups the flat "datas"."cart_list" rows into stores. Each distinct store_id gets one
	 * selected Store, in first-seen order, and every cart starts checked. Example: rows for stores
	 * A, B, A give [A with 2 carts, B with 1 cart]. After a JSONException, the rows read so far
	 * are still grouped and returned.
	 */
	public ArrayList<Store> parseCartList(String strJson) {
		ArrayList<Cart> carts = new ArrayList<Cart>();
		ArrayList<Store> stores = new ArrayList<Store>();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datas = object.getJSONObject("datas");
			JSONArray cartList = datas.getJSONArray("cart_list");
			if (null != cartList && cartList.length() > 0) {
				for (int i = 0; i < cartList.length(); i++) {
					JSONObject cartObj = cartList.getJSONObject(i);
					Cart cart = new Cart();
					cart.setChecked(true);
					cart.setStoreId(cartObj.getString("store_id"));
					cart.setStoreName(cartObj.getString("store_name"));
					cart.setBuyerId(cartObj.getString("buyer_id"));
					cart.setCartId(cartObj.getString("cart_id"));
					cart.setGoodsId(cartObj.getString("goods_id"));
					cart.setGoodsImageUrl(cartObj.getString("goods_image_url"));
					cart.setGoodsName(cartObj.getString("goods_name"));
					cart.setGoodsNum(cartObj.getString("goods_num"));
					cart.setGoodsStorage(cartObj.getString("goods_storage"));
					cart.setGoodsPrice(cartObj.getString("goods_price"));
					cart.setGoodsSum(cartObj.getString("goods_sum"));
					cart.setHasEcardPay(cartObj.getString("has_ecard_pay"));
					// A row's store is created only after all its fields were read, so a row that
					// fails halfway adds neither a cart nor a new store.
					if (stores.size() == 0) {
						Store store = new Store();
						store.setStoreId(cartObj.getString("store_id"));
						store.setStoreName(cartObj.getString("store_name"));
						store.setCarts(new ArrayList<Cart>());
						store.setSelected(true);
						stores.add(store);
					} else {
						if (!containsStore(stores, cartObj.getString("store_id"))) {
							LogUtil.logDebug("是否再次创建对象");
							Store store = new Store();
							store.setSelected(true);
							store.setStoreId(cartObj.getString("store_id"));
							store.setStoreName(cartObj.getString("store_name"));
							store.setCarts(new ArrayList<Cart>());
							stores.add(store);
						}
					}
					carts.add(cart);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no carts the store list is empty too and is returned unchanged; otherwise the carts
		// are distributed into their stores.
		if (null != carts && carts.size() > 0) {
			return attachCartGoods(carts, stores);
		}
		return stores;
	}

	/**
	 * Copies "datas"."member_info" into a PersonData. "power" goes into the address and
	 * "member_id" into the nickname. The two flags are ints, and all other values are strings. A
	 * missing key leaves the later fields unset, and the object is still returned.
	 */
	public PersonData parseMemberInfo(String strJson) {
		PersonData person = new PersonData();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datasObject = object.getJSONObject("datas");

			JSONObject memberObject = datasObject
					.getJSONObject("member_info");
			person.setUsername(memberObject.getString("user_name"));
			person.setAddress(memberObject.getString("power"));
			person.setAvator(memberObject.getString("avator"));
			person.setPoint(memberObject.getString("point"));
			person.setPredepoit(memberObject.getString("predepoit"));
			person.setNickname(memberObject.getString("member_id"));
			person.setMobile(memberObject.getString("member_mobile"));
			person.setEcardNo(memberObject.getString("ecard_no"));

			person.setIsEcard(memberObject.getInt("is_ecard"));
			person.setIsTopoint(memberObject.getInt("is_topoint"));

			person.setMeMoney(memberObject.getString("me_money"));
			person.setMeScore(memberObject.getString("me_score"));

			person.setEcardMoney(memberObject.getString("ecard_money"));
			person.setAllOrderNum(memberObject.getString("all_ordernum"));
			person.setToBePaidOrderNum(memberObject.getString("tobepaid_ordernum"));
			person.setToBeShippedOrderNum(memberObject.getString("tobeshipped_ordernum"));
			person.setDeliveredOrderNum(memberObject.getString("delivered_ordernum"));
			person.setEvaluationOrderNum(memberObject
					.getString("evaluation_ordernum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * 解析收支明细
	 */
	public HashMap<String, ArrayList<InlistItem>> parseOutlistMap(String strJson) {
		// Builds lists for "outlist", "integral" and "inlist", plus "all" holding every item in
		// that order. The same item objects are shared between their own list and "all". The three
		// arrays are read in order. A missing "integral" therefore leaves a map with only
		// "outlist" and no "all" key.
		HashMap<String, ArrayList<InlistItem>> outlistMap = new HashMap<String, ArrayList<InlistItem>>();
		ArrayList<InlistItem> items = null;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datasObject = object.getJSONObject("datas");
			JSONArray array = datasObject
					.getJSONArray("outlist");

			ArrayList<InlistItem> all = new ArrayList<InlistItem>();

			if (array != null) {

				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.length(); j++) {
					InlistItem item = new InlistItem();
					JSONObject itemObj = array.getJSONObject(j);
					item.setInfo(itemObj.getString("info"));
					item.setMoney(itemObj.getString("money"));
					item.setState(itemObj.getString("state"));
					item.setTime(itemObj.getString("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("outlist", items);
			}

			array = datasObject.getJSONArray("integral");
			if (array != null) {
				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.length(); j++) {
					InlistItem item = new InlistItem();
					JSONObject itemObj = array.getJSONObject(j);
					item.setInfo(itemObj.getString("info"));
					item.setMoney(itemObj.getString("money"));
					item.setState(itemObj.getString("state"));
					item.setTime(itemObj.getString("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("integral", items);
			}

			array = datasObject.getJSONArray("inlist");
			if (array != null) {
				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.length(); j++) {
					InlistItem item = new InlistItem();
					JSONObject itemObj = array.getJSONObject(j);
					item.setInfo(itemObj.getString("info"));
					item.setMoney(itemObj.getString("money"));
					item.setState(itemObj.getString("state"));
					item.setTime(itemObj.getString("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("inlist", items);
			}

			outlistMap.put("all", all);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outlistMap;
	}

	/**
	 * 解析收藏
	 */

	public ArrayList<CollectGoods> parseFavorites(String strJson) {
		// Parses "datas"."favorites_list" into CollectGoods entries. On a JSONException the
		// entries added so far are returned; a missing list gives an empty one.
		ArrayList<CollectGoods> items = new ArrayList<CollectGoods>();
		CollectGoods item;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObj = object.getJSONObject("datas");
			JSONArray array = dataObj.getJSONArray("favorites_list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					item = new CollectGoods();
					JSONObject itemObj = array.getJSONObject(i);
					item.setFavId(itemObj.getString("fav_id"));
					item.setGoodsName(itemObj.getString("goods_name"));
					item.setGoodsImageUrl(itemObj.getString("goods_image_url"));
					item.setGoodsPrice(itemObj.getString("goods_price"));
					item.setGoodsId(itemObj.getString("goods_id"));
					item.setStoreId(itemObj.getString("store_id"));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 解析收货地址
	 */
	public ArrayList<Address> parseAddressList(String strJson) {
		// Parses "datas"."address_list". All eleven keys, including "prov_id" and "tel_phone", are
		// required per entry, and a failure keeps the addresses added before it.
		ArrayList<Address> items = new ArrayList<Address>();
		Address item;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObject = object.getJSONObject("datas");
			JSONArray array = dataObject
					.getJSONArray("address_list");

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.getJSONObject(i);
					item = new Address();
					item.setAddress(itemObj.getString("address"));
					item.setAddressId(itemObj.getString("address_id"));
					item.setProvId(itemObj.getString("prov_id"));
					item.setAreaId(itemObj.getString("area_id"));
					item.setAreaInfo(itemObj.getString("area_info"));
					item.setCityId(itemObj.getString("city_id"));
					item.setMemberId(itemObj.getString("member_id"));
					item.setMobPhone(itemObj.getString("mob_phone"));
					item.setTelPhone(itemObj.getString("tel_phone"));
					item.setTrueName(itemObj.getString("true_name"));
					item.setIsDefault(itemObj.getString("is_default"));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Parses "datas"."voucher_list" into Voucher entries. All sixteen keys are required, and a
	 * failure returns the vouchers added so far.
	 */
	public ArrayList<Voucher> parseVoucherList(String strJson) {
		ArrayList<Voucher> items = new ArrayList<Voucher>();
		Voucher item;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObject = object.getJSONObject("datas");
			JSONArray array = dataObject
					.getJSONArray("voucher_list");

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.getJSONObject(i);
					item = new Voucher();
					item.setVoucherId(itemObj.getString("voucher_id"));
					item.setVoucherCode(itemObj.getString("voucher_code"));
					item.setVoucherTitle(itemObj.getString("voucher_title"));
					item.setVoucherDesc(itemObj.getString("voucher_desc"));
					item.setVoucherStartDate(itemObj.getString("voucher_start_date"));
					item.setVoucherEndDate(itemObj.getString("voucher_end_date"));
					item.setVoucherPrice(itemObj.getString("voucher_price"));
					item.setVoucherLimit(itemObj.getString("voucher_limit"));
					item.setVoucherState(itemObj.getString("voucher_state"));
					item.setVoucherOrderId(itemObj.getString("voucher_order_id"));
					item.setVoucherStoreId(itemObj.getString("voucher_store_id"));
					item.setStoreName(itemObj.getString("store_name"));
					item.setStoreId(itemObj.getString("store_id"));
					item.setStoreDomain(itemObj.getString("store_domain"));
					item.setVoucherCustomImg(itemObj.getString("voucher_t_customimg"));
					item.setVoucherStateText(itemObj.getString("voucher_state_text"));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Flattens the order groups into one list. Every order in a group becomes its own OrderInfo
	 * and carries the group's "add_time". Example: a group with two orders gives two items with
	 * the same add time. A failure keeps the orders already added.
	 */
	public ArrayList<OrderInfo> parseOrderGroups(String strJson) {
		ArrayList<OrderInfo> items = new ArrayList<OrderInfo>();
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject dataObject = object.getJSONObject("datas");
			JSONArray array = dataObject
					.getJSONArray("order_group_list");

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject groupObj = array.getJSONObject(i);
					String addTime = groupObj.getString("add_time");
					JSONArray orderList = groupObj
							.getJSONArray("order_list");
					if (orderList != null) {
						for (int j = 0; j < orderList.length(); j++) {
							JSONObject orderObj = orderList.getJSONObject(j);
							OrderInfo item = new OrderInfo();
							item.setAddTime(addTime);
							item.setOrderPayTime(orderObj.getString("payment_time"));
							item.setFinishedTime(orderObj.getString("finnshed_time"));
							item.setDiscountAmount(orderObj.getString("discount_amount"));
							item.setPdAmount(orderObj.getString("pd_amount"));
							item.setOnecardAmount(orderObj.getString("onecard_amount"));
							item.setScoreAmount(orderObj.getString("score_amount"));
							item.setEcardAmount(orderObj.getString("ecard_amount"));
							item.setAlipayAmount(orderObj.getString("alipay_amount"));
							item.setWechatAmount(orderObj.getString("wechat_amount"));
							item.setOrderId(orderObj.getString("order_id"));
							item.setOrderSn(orderObj.getString("order_sn"));
							item.setStoreName(orderObj.getString("store_name"));
							item.setOrderAmount(orderObj.getString("order_amount"));
							item.setGoodsAmount(orderObj.getString("goods_amount"));
							item.setShippingFee(orderObj.getString("shipping_fee"));
							item.setStateDesc(orderObj.getString("state_desc"));
							item.setOrderStatus(orderObj.getString("order_state"));
							item.setStoreId(orderObj.getString("store_id"));

							item.setCancelAllowed(orderObj.getBoolean("if_cancel"));
							item.setIfRefundCancel(orderObj.getBoolean("if_refund_cancel"));
							item.setIfReceive(orderObj.getBoolean("if_receive"));
							item.setIfLock(orderObj.getBoolean("if_lock"));
							item.setLockState(orderObj.getString("lock_state"));
							item.setIfDeliver(orderObj.getBoolean("if_deliver"));
							item.setRefundStatus(orderObj.getString("refund_state"));
							item.setEvaluationState(orderObj.getString("evaluation_state"));

							// "extend_order_goods" is required for every order. A missing array
							// throws here and drops that order and all later ones.
							item.setOrderGoods(parseOrderGoodsList(orderObj
									.getJSONArray("extend_order_goods")));
							items.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Reads the referral total "all" as an int. A total of 0 returns null rather than an empty
	 * list, and callers have to check for that. A non-numeric total throws NumberFormatException,
	 * which the JSONException catch does not take. Every Referrer carries the total as text.
	 */
	public ArrayList<Referrer> parseReferrals(String strJson) {
		ArrayList<Referrer> items = new ArrayList<Referrer>();
		Referrer item;
		try {
			JSONObject object = new JSONObject(strJson);
			JSONObject datasObject = object.getJSONObject("datas");
			String all = datasObject.getString("all");
			if (Integer.parseInt(all) != 0) {
				JSONArray array = datasObject
						.getJSONArray("reflist");

				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.getJSONObject(i);
					item = new Referrer();
					item.setAll(all);
					item.setMemberId(itemObj.getString("member_id"));
					item.setMemberAvatar(itemObj.getString("member_avatar"));
					item.setMemberMobile(itemObj.getString("member_mobile"));
					item.setMemberName(itemObj.getString("member_name"));
					item.setMoney(itemObj.getString("money"));
					items.add(item);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;

	}
	
	/**
	 * Returns "datas"."all" as an int, or 0 when the response, the key or the number cannot be
	 * read. The catch-all also takes NumberFormatException.
	 */
	public int parseAllCount(String strJson){
		
		try {
			JSONObject object = new JSONObject(strJson);
			if (null != object) {
				JSONObject dataObj = object.getJSONObject("datas");
				if (null != dataObj) {
					String all = dataObj.getString("all");
					if(null!=all){
						return Integer.parseInt(all);
					}
				}
			}
		} catch (Exception e) {
		}
		return 0;

	}
}
