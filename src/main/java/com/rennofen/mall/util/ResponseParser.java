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

import org.b.a_2;
import org.b.b_2;
import org.b.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns server JSON text into model objects. Most parsers catch the parse exception and return
 * what was filled so far, an empty list or a default object. The home block parsers, parseMsgBox,
 * parsePayResult, parseCommentStats, parseError, parseMsg and parseReferrals can return null
 * instead.
 */
public class ResponseParser {

	/**
	 * Splits on every comma and keeps each piece without trimming. "a.jpg,b.jpg" gives [a.jpg,
	 * b.jpg]. As with String.split, trailing empty pieces are dropped, so "a.jpg,b.jpg," gives the
	 * same two.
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
	 * Parses one store of the confirm-order response from its own text. The store id is not read
	 * here; parseConfirmStores sets it from the map key.
	 */
	private ConfirmStore parseConfirmStore(String string) throws b_2 {
		ConfirmStore store = new ConfirmStore();
		LogUtil.logDebug("ConfirmStore=" + string);
		c_2 object = new c_2(string);
		store.setFreight(object.h("freight"));
		store.setHasEcardPay(object.h("has_ecard_pay"));
		store.setStoreGoodsTotal(object.h("store_goods_total"));
		store.setStoreMansongRuleList(object.h("store_mansong_rule_list"));
		store.setStoreName(object.h("store_name"));
		store.setConfirmGoods(parseCartGoodsList(object.e("goods_list")));
		return store;
	}

	/**
	 * Puts each cart into every store whose id equals the cart's store id. parseCartList creates
	 * at most one store per id, so each cart lands in exactly one store. Carts keep their response
	 * order. The work is stores times carts comparisons, and the store list is changed in place
	 * and returned.
	 */
	private ArrayList<Store> attachCartGoods(ArrayList<Cart> carts,
			ArrayList<Store> stores) {
		for (int i = 0; i < stores.size(); i++) {
			LogUtil.logDebug("循环了几次" + stores.size());
			for (int j = 0; j < carts.size(); j++) {
				// The store id must be non-null, since equals is called on it.
				if (stores.get(i).getStoreId().equals(carts.get(j).getStoreId())) {
					LogUtil.logDebug("加了几次cart" + carts.size());
					stores.get(i).getCarts().add(carts.get(j));
				}
			}
		}
		return stores;
	}

	/**
	 * The image comes from goods_image_url, while the home goods block reads goods_image. A
	 * failure on one entry aborts the whole list.
	 */
	private ArrayList<GoodsItem> parseGoodsList(a_2 goodsList) throws b_2 {
		ArrayList<GoodsItem> goods = new ArrayList<GoodsItem>();
		for (int i = 0; i < goodsList.a(); i++) {
			c_2 object = goodsList.d(i);
			GoodsItem item = new GoodsItem();
			item.setGoodsId(object.h("goods_id"));
			item.setGoodsName(object.h("goods_name"));
			item.setGoodsPromotionPrice(object.h("goods_price"));
			item.setGoodsImage(object.h("goods_image_url"));
			goods.add(item);
		}
		LogUtil.logDebug("getList  goods.size=" + goods.size());
		return goods;
	}

	/**
	 * Each key of store_cart_list is a store id and its value describes one store. Stores come out
	 * in the order the iterator yields the keys.
	 */
	private ArrayList<ConfirmStore> parseConfirmStores(c_2 datas) throws b_2 {
		ArrayList<ConfirmStore> stores = new ArrayList<ConfirmStore>();
		Iterator iterator = datas.a();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// The value is passed on as text and parsed again inside parseConfirmStore.
			ConfirmStore store = parseConfirmStore(datas.h(key));
			store.setStoreId(key);
			stores.add(store);
		}
		return stores;
	}

	/**
	 * Linear scan. storeId must be non-null because equals is called on it. An empty list gives
	 * false.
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
	 * A null array gives an empty list, not null.
	 */
	private ArrayList<OrderGoods> parseOrderGoodsList(a_2 goods)
			throws b_2 {
		ArrayList<OrderGoods> list = new ArrayList<OrderGoods>();
		if (goods != null) {
			for (int i = 0; i < goods.a(); i++) {
				c_2 object = goods.d(i);
				OrderGoods item = new OrderGoods();
				item.setGcId(object.h("gc_id"));
				item.setGoodsId(object.h("goods_id"));
				item.setGoodsImageUrl(object.h("goods_image_url"));
				item.setGoodsName(object.h("goods_name"));
				item.setGoodsNum(object.h("goods_num"));
				item.setGoodsPayPrice(object.h("goods_pay_price"));
				item.setGoodsPrice(object.h("goods_price"));
				item.setOrderId(object.h("order_id"));
				item.setStoreId(object.h("store_id"));
				// refund is set only when the key is present; otherwise the OrderGoods keeps its
				// default.
				if (object.i("refund")) {
					item.setRefund(object.h("refund"));
				}
				item.setRecId(object.h("rec_id"));
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * A null array gives an empty list. gc_id is optional, and is_groupbuy falls back to an empty
	 * string when absent, so it can be compared with "" rather than checked for null.
	 */
	private ArrayList<ConfirmGood> parseCartGoodsList(a_2 goods)
			throws b_2 {
		ArrayList<ConfirmGood> list = new ArrayList<ConfirmGood>();
		if (goods != null) {
			for (int i = 0; i < goods.a(); i++) {
				c_2 object = goods.d(i);
				ConfirmGood item = new ConfirmGood();
				if(object.i("gc_id")){
					item.setGcId(object.h("gc_id"));
				}
				item.setGoodsNum(object.h("goods_num"));
				item.setGoodsId(object.h("goods_id"));
				item.setGoodsCommonid(object.h("goods_commonid"));
				item.setStoreId(object.h("store_id"));
				item.setGoodsName(object.h("goods_name"));
				item.setGoodsPrice(object.h("goods_price"));
				item.setUseEcMoney(object.c("use_ec_money"));
				item.setGoodsImageUrl(object.h("goods_image_url"));
				item.setTransportId(object.h("transport_id"));
				item.setGoodsFreight(object.h("goods_freight"));
				item.setGoodsStorage(object.h("goods_storage"));
				item.setState(object.b("state"));
				item.setStorageState(object.h("storage_state"));
				item.setCartId(object.h("cart_id"));
				item.setBlId(object.h("bl_id"));
				item.setIfxianshi(object.h("xianshi_info"));
				item.setGoodsTotal(object.h("goods_total"));
				if(object.i("is_groupbuy")){
					item.setIsGroupbuy(object.h("is_groupbuy"));
				}else{
					item.setIsGroupbuy("");
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Reads the confirm-order data from the datas object. On a parse exception the partly filled
	 * ConfirmOrder is still returned, never null, and fields after the failing key keep their
	 * defaults.
	 */
	public ConfirmOrder parseAccountInfo(String string) {
		ConfirmOrder confirmOrder = new ConfirmOrder();
		try {
			c_2 o = new c_2(string);
			c_2 object = o.f("datas");
			confirmOrder.setAvailableEcMoney(object.c("available_ec_money"));
			confirmOrder.setAvailablePoints(object.c("available_points"));
			confirmOrder.setAvailablePredeposit(object.c("available_predeposit"));
			confirmOrder.setAvailableUseEcMoney(object.c("available_use_ec_money"));
			confirmOrder.setBalance(object.c("balance"));
			confirmOrder.setSatisfyCondition(object.c("satisfy_condition"));
			if(object.i("ecard_state")){
				confirmOrder.setEcardState(object.h("ecard_state"));
			}
			if(object.i("is_groupbuy")){
				confirmOrder.setIsGroupbuy(object.h("is_groupbuy"));
			}
			confirmOrder.setIdcard(object.h("idcard"));
			confirmOrder.setFreightHash(object.h("freight_hash"));
			confirmOrder.setMemberPoints(object.c("member_points"));
			confirmOrder.setVatHash(object.h("vat_hash"));
			// address_info is read only when it is an object; for any other value the order has no
			// address.
			if (object.a("address_info") instanceof c_2) {
				Address address = new Address();
				c_2 addressInfo = object.f("address_info");
				address.setAddress(addressInfo.h("address"));
				address.setAddressId(addressInfo.h("address_id"));
				address.setIsDefault(addressInfo.h("is_default"));
				address.setMemberId(addressInfo.h("member_id"));
				address.setMobPhone(addressInfo.h("mob_phone"));
				address.setTrueName(addressInfo.h("true_name"));
				address.setAreaInfo(addressInfo.h("area_info"));
				address.setCityId(addressInfo.h("city_id"));
				address.setAreaId(addressInfo.h("area_id"));
				confirmOrder.setReceiver(address);
			}

			if (object.i("select_payment")) {
				c_2 selectPayment = object.f("select_payment");
				if (selectPayment != null) {
					confirmOrder.setEcardMoney(selectPayment.c("ecard_money"));
				}
			}
			// This is read last, so a failure inside store_cart_list still leaves the amounts and
			// address above in place.
			confirmOrder.setStores(parseConfirmStores(object.f("store_cart_list")));
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return confirmOrder;
	}

	public Express parseExpress(String strText) {
		Log.d("devuser", "parseExpress  json=" + strText);
		Express express = new Express();
		try {
			c_2 object = new c_2(strText);
			c_2 datas = object.f("datas");
			express.setExpressName(datas.h("express_name"));
			express.setExpressCode(datas.h("express_code"));
			express.setShippingCode(datas.h("shipping_code"));
			// The delivery history is read as one string and cut apart by hand. Example: the raw
			// text ["t1&nbsp;&nbsp;i1","t2&nbsp;&nbsp;i2"] splits at each quote-comma pair into
			// two pieces. The first piece still has the bracket and quote in front, and the second
			// still has the closing quote and bracket behind.
			String deliverText = datas.h("deliver_info");
			// entries look like "time&nbsp;&nbsp;info", newest last in the raw text
			String[] entries = deliverText.split("\",");
			// An empty array text leaves the delivery lists unset on the returned Express.
			if (!deliverText.equals("[]")) {
				ArrayList<String> times = new ArrayList<String>();
				ArrayList<String> infos = new ArrayList<String>();
				if (entries != null && entries.length > 0) {
					// Walking backwards reverses the raw order. With the example above, the times
					// come out as t2, t1 and the infos as i2, i1.
					for (int i = entries.length - 1; i >= 0; i--) {
						// Each piece must contain the double separator, or indexing the second
						// part fails.
						String[] timeAndInfo = entries[i]
								.split("&nbsp;&nbsp;");
						// The time keeps only what follows the first quote. This drops the bracket
						// and quote of the first piece and the lone quote of later ones.
						times
								.add(timeAndInfo[0].substring(timeAndInfo[0]
										.indexOf("\"") + 1));
						// Only the last raw piece still ends with the closing quote and bracket,
						// so exactly two characters are cut from it: i2"] becomes i2. A single
						// entry is both first and last and gets both trims.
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

		} catch (b_2 e) {
			e.printStackTrace();

		}
		return express;
	}

	/**
	 * Returns the paydata string, or an empty string when the response cannot be read.
	 */
	public String parsePayData(String strText) {
		try {
			c_2 object = new c_2(strText);
			return object.f("datas").h("paydata");
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Maps the pay fields onto a WeChat PayReq. When datas or paydata is absent, the request comes
	 * back with its fields unset rather than null.
	 */
	public PayReq parseWxPayInfo(String strText) {
		PayReq request = new PayReq();
		try {
			c_2 object = new c_2(strText);
			c_2 datasObj = object.f("datas");
			if (null != datasObj) {
				c_2 payObject = datasObj.f("paydata");
				if (null != payObject) {
					Log.d("devuser", "null!=payObject");
					request.appId = payObject.h("appid");
					request.partnerId = payObject.h("partnerid");
					request.timeStamp = payObject.h("timestamp");
					request.prepayId = payObject.h("prepayid");
					request.packageValue = payObject.h("package");
					request.nonceStr = payObject.h("noncestr");
					// The signature key is camel-cased, unlike the lowercase keys above.
					request.sign = payObject.h("paySign");
					Log.d("devuser", "req.appId="+request.appId);
				}
			}

		} catch (b_2 e) {
			e.printStackTrace();
			LogUtil.logDebug("parseWxPayInfo Exception=" + e.toString());
		}
		return request;
	}
	
	/**
	 * Every exception is caught, so a malformed entry ends the loop and the stations parsed so far
	 * are returned.
	 */
	public ArrayList<ServiceStation> parseServiceStations(String strText) {
		ArrayList<ServiceStation> serviceStations = new ArrayList<ServiceStation>();
		try {
			c_2 object = new c_2(strText);
			if (null != object) {
				c_2 datasObj = object.f("datas");
				if (null != datasObj) {
					a_2 serviceList = datasObj
							.e("service_list");
					if (serviceList != null && serviceList.a() > 0) {
						for (int i = 0; i < serviceList.a(); i++) {
							c_2 serviceObj = serviceList
									.d(i);
							if (serviceObj != null) {
								ServiceStation station = new ServiceStation();
								station.setDistance(serviceObj.c("distance"));
								station.setStationId(serviceObj.h("dlyp_id"));
								station.setStationName(serviceObj
										.h("dlyp_address_name"));
								station.setStationAddress(serviceObj.h("dlyp_address"));
								station.setStationImg(serviceObj.h("dlyp_img"));
								station.setStationPhone(serviceObj
										.h("dlyp_telephony"));
								station.setStars(serviceObj.c("dlyp_stars"));
								station.setServiceAmount(serviceObj
										.d("dlyp_sercive_usetimes"));
								station.setVoucherState(serviceObj
										.d("voucher_state"));
								station.setServiceNum(serviceObj
										.d("dlyp_service_num"));
								station.setXPoint(serviceObj
										.c("dlyp_xpoint"));
								station.setYPoint(serviceObj
										.c("dlyp_ypoint"));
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
	 * Stores with no search_list_goods key are kept without search goods.
	 */
	public ArrayList<Store> parseStores(String strJson) {
		ArrayList<Store> stores = new ArrayList<Store>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 datasObj = object.f("datas");
				if (null != datasObj) {
					a_2 storeList = datasObj.e("store_list");
					if (null != storeList) {
						for (int i = 0; i < storeList.a(); i++) {
							c_2 storeObj = storeList.d(i);
							if (null != storeObj) {
								Store store = new Store();
								store.setStoreId(storeObj.h("store_id"));
								store.setStoreAvatar(storeObj
										.h("store_avatar"));
								store.setStoreName(storeObj.h("store_name"));
								store.setStoreZy(storeObj.h("store_zy"));
								store.setStoreCreditAverage(storeObj
										.h("store_credit_average"));
								store.setAreaInfo(storeObj.h("area_info"));
								store.setHasEcardPay(storeObj.h("has_ecard_pay"));
								store.setEcardDeduction(storeObj.h("ecard_deduction"));
								if (storeObj.i("num_sales_jq")) {
									store.setNumSalesJq(storeObj
											.h("num_sales_jq"));
								}
								if (storeObj
										.i("search_list_goods")) {
									a_2 goodsList = storeObj
											.e("search_list_goods");
									if (null != goodsList
											&& goodsList.a() > 0) {
										ArrayList<GoodsItem> goods = new ArrayList<GoodsItem>();
										for (int j = 0; j < goodsList
												.a(); j++) {
											GoodsItem item = new GoodsItem();
											c_2 goodsObj = goodsList
													.d(j);
											item.setGoodsId(goodsObj.h("goods_id"));
											item.setStoreId(goodsObj
													.h("store_id"));
											item.setGoodsName(goodsObj
													.h("goods_name"));
											item.setGoodsImage(goodsObj.h("goods_image"));
											item.setGoodsPrice(goodsObj
													.h("goods_price"));
											item.setGoodsSales(goodsObj
													.h("goods_salenum"));
											goods.add(item);
										}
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
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return stores;
	}

	/**
	 * area_id is stored twice, as an int id and as the original string. A non-numeric area_id
	 * throws NumberFormatException, which is swallowed, and the areas read before it are returned.
	 */
	public ArrayList<Areas> parseAreas(String strJson) {
		ArrayList<Areas> areas = new ArrayList<Areas>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 datasObj = object.f("datas");
				if (null != datasObj) {
					a_2 areaList = datasObj.e("area_list");
					if (null != areaList && areaList.a() > 0) {

						for (int i = 0; i < areaList.a(); i++) {
							c_2 areaObj = areaList.d(i);
							if (null != areaObj) {
								Areas area = new Areas();
								area.setId(Integer.parseInt(areaObj.h("area_id")));
								area.setAreaId(areaObj.h("area_id"));
								area.setAreaName(areaObj.h("area_name"));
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
	 * datas is read as an array here, not as an object.
	 */
	public ArrayList<CombinationGood> parseSimpleGoods(String strJson) {
		ArrayList<CombinationGood> goods = new ArrayList<CombinationGood>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				a_2 dataList = object.e("datas");
				if (null != dataList && dataList.a() > 0) {
					for (int i = 0; i < dataList
							.a(); i++) {
						c_2 dataObj = dataList.d(i);
						if (null != dataObj) {
							CombinationGood good = new CombinationGood();
							good.setGoodId(dataObj.h("goods_id"));
							good.setGoodImg(dataObj.h("goods_image"));
							good.setGoodName(dataObj.h("goods_name"));
							good.setGoodPrice(dataObj
									.h("goods_price"));
							good.setStoreId(dataObj
									.h("store_id"));
							goods.add(good);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return goods;
	}

	public ArrayList<BeautyVoucher> parseVouchers(String strJson) {
		ArrayList<BeautyVoucher> vouchers = new ArrayList<BeautyVoucher>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 datasObj = object.f("datas");
				if (null != datasObj) {
					a_2 voucherList = datasObj
							.e("voucher_list");
					if (null != voucherList && voucherList.a() > 0) {
						for (int i = 0; i < voucherList.a(); i++) {
							c_2 voucherObj = voucherList
									.d(i);
							if (null != voucherObj) {
								BeautyVoucher voucher = new BeautyVoucher();
								voucher.setVoucherId(voucherObj
										.h("id"));
								voucher.setVoucherSn(voucherObj
										.h("voucher_sn"));
								voucher.setVoucherState(voucherObj
										.h("voucher_state"));
								voucher.setOrderSn(voucherObj
										.h("order_sn"));
								voucher.setOverdueDate(voucherObj.h("end_time"));
								voucher.setOwnerId(voucherObj
										.h("member_id"));
								voucher.setServiceId(voucherObj
										.h("service_id"));
								voucher.setServiceName(voucherObj
										.h("service_name"));
								voucher.setServiceValue(voucherObj
										.h("service_oprice"));
								voucher.setUseTime(voucherObj.h("use_time"));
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
	 * Returns null unless the response has a msgbox object.
	 */
	public ContactInfo parseMsgBox(String strJson) {
		ContactInfo contactInfo = null;
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 msgBoxObj = object.f("msgbox");
				if (null != msgBoxObj) {
					contactInfo = new ContactInfo();
					contactInfo.setName(msgBoxObj.h("money"));
					contactInfo.setNote(msgBoxObj.h("note"));
					contactInfo.setPhone(msgBoxObj.h("url"));
				}
			}
		} catch (Exception e) {
		}
		return contactInfo;
	}

	/**
	 * Returns null unless datas holds a data object.
	 */
	public PayOverResult parsePayResult(String strJson) {
		PayOverResult payOverResult = null;
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 datasObj = object.f("datas");
				if (null != datasObj) {
					c_2 dataObj = datasObj.f("data");
					if (null != dataObj) {
						payOverResult = new PayOverResult();
						payOverResult.setPaySn(dataObj.h("pay_sn"));
						// a plain number instead of an object means no coupon was issued
						if (dataObj.a("coupons_info") instanceof Integer) {
							payOverResult.setIfGetVoucher(false);
						} else {
							c_2 couponsObj = dataObj
									.f("coupons_info");
							if (null != couponsObj) {
								payOverResult.setIfGetVoucher(true);
								BeautyVoucher voucher = new BeautyVoucher();
								voucher.setVoucherSn(couponsObj
										.h("voucher_sn"));
								voucher.setServiceName(couponsObj
										.h("service_name"));
								payOverResult.setVoucher(voucher);
							}
						}
						// These are read after the coupon branch, so they are set whether or not a
						// coupon was issued.
						payOverResult.setSatisfyCondition(dataObj.c("satisfy_condition"));
						payOverResult.setLeftAmount(dataObj.c("poor_order_price"));
					}
				}
			}
		} catch (Exception e) {
		}
		return payOverResult;
	}

	/**
	 * Returns null unless comments_info is present.
	 */
	public OrderCount parseCommentStats(String strJson) {
		OrderCount commentStats = null;
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 countObj = object
						.f("comments_info");
				if (null != countObj) {
					commentStats = new OrderCount();
					commentStats.setAllCount(countObj.d("all"));
					commentStats.setGoodCount(countObj.d("good"));
					commentStats.setNormalCount(countObj.d("normal"));
					commentStats.setBadCount(countObj.d("bad"));
					commentStats.setPicCount(countObj.d("pic"));
					commentStats.setGoodPercent(countObj.d("good_percent"));
					commentStats.setNormalPercent(countObj.d("normal_percent"));
					commentStats.setBadPercent(countObj.d("bad_percent"));
				}
			}
		} catch (Exception e) {
		}
		return commentStats;
	}

	/**
	 * Entries are not null-checked. Any exception ends parsing, and the evaluations read so far
	 * are returned.
	 */
	public ArrayList<Promotion> parseEvaluations(String strJson) {
		ArrayList<Promotion> evaluations = new ArrayList<Promotion>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				a_2 datasList = object.e("datas");
				if (null != datasList && datasList.a() > 0) {
					for (int i = 0; i < datasList.a(); i++) {
						c_2 dataObj = datasList.d(i);
						Promotion evaluation = new Promotion();
						evaluation.setGevalId(dataObj.h("geval_id"));
						evaluation
								.setContent(dataObj.h("geval_content"));
						evaluation.setMemberAvatar(dataObj
								.h("geval_frommemberavatar"));
						evaluation.setMemberName(dataObj
								.h("geval_frommembername"));
						evaluation.setScore(dataObj
								.c("geval_scores"));
						evaluation.setGoodsName(dataObj
								.h("geval_goodsname"));
						evaluation.setAddTime(dataObj.h("geval_addtime"));
						// Images are set only when the list has at least one entry.
						if (dataObj.i("geval_image")) {
							a_2 evaluationList = dataObj
									.e("geval_image");
							if (null != evaluationList
									&& evaluationList.a() > 0) {
								ArrayList<String> evaluationImgs = new ArrayList<String>();
								for (int j = 0; j < evaluationList
										.a(); j++) {
									evaluationImgs.add(evaluationList.e(j));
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
	 * activity_note fills both the note and the description.
	 */
	public ArrayList<ProfileData> parseActivities(String strJson) {
		ArrayList<ProfileData> activities = new ArrayList<ProfileData>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				a_2 datasList = object.e("datas");
				if (null != datasList && datasList.a() > 0) {
					for (int i = 0; i < datasList.a(); i++) {
						c_2 dataObj = datasList.d(i);
						if (null != dataObj) {
							ProfileData activity = new ProfileData();
							activity.setBanner(dataObj
									.h("activity_banner"));
							activity.setActivityEndDate(dataObj
									.h("activity_end_date"));
							activity.setActivityStartDate(dataObj.h("activity_start_date"));
							activity.setNote(dataObj
									.h("activity_note"));
							activity.setActivityTimeStr(dataObj
									.h("activity_time_str"));
							activity.setDescription(dataObj
									.h("activity_note"));
							activity.setActivityId(dataObj
									.h("activity_id"));
							activity.setActivityState(dataObj.h("activity_state"));
							activity.setActivityType(dataObj
									.h("activity_type"));
							activity.setActivityTitle(dataObj
									.h("activity_title"));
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
	 * Reads three levels, group, category and spec, each with aid and aname and nested under son.
	 * Errors are logged, and the groups read so far are returned.
	 */
	public ArrayList<CategoryGroup> parseAddressCategories(String strJson) {
		ArrayList<CategoryGroup> addresses = new ArrayList<CategoryGroup>();
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				a_2 categoryGroupList = object
						.e("datas");
				if (null != categoryGroupList
						&& categoryGroupList.a() > 0) {
					for (int i = 0; i < categoryGroupList
							.a(); i++) {
						c_2 categoryGroupObj = categoryGroupList
								.d(i);
						CategoryGroup categoryGroup = new CategoryGroup();
						categoryGroup.setCode(categoryGroupObj
								.h("aid"));
						categoryGroup.setName(categoryGroupObj
								.h("aname"));
						a_2 categoriesList = categoryGroupObj
								.e("son");
						// A group whose son is missing or empty is added without children.
						if (null != categoriesList
								&& categoriesList.a() > 0) {
							ArrayList<SpecGroup> categories = new ArrayList<SpecGroup>();
							for (int j = 0; j < categoriesList
									.a(); j++) {
								c_2 categoryObj = categoriesList
										.d(j);
								SpecGroup category = new SpecGroup();
								category.setId(categoryObj
										.h("aid"));
								category.setName(categoryObj
										.h("aname"));
								// A category is added to its group only when it carries a son key.
								// One whose son is empty is added without children.
								if (categoryObj
										.i("son")) {
									a_2 specList = categoryObj
											.e("son");
									if (null != specList
											&& specList.a() > 0) {
										ArrayList<SpecItem> specs = new ArrayList<SpecItem>();
										for (int k = 0; k < specList
												.a(); k++) {
											c_2 specObj = specList
													.d(k);
											SpecItem spec = new SpecItem();
											spec.setId(specObj.h("aid"));
											spec.setName(specObj.h("aname"));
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
	 * Reads the detail of one order, and only the first entry of order_group_list is used.
	 */
	public OrderInfo2 parseOrderDetail(String strJson, int type) {

		OrderInfo2 item = new OrderInfo2();
		try {
			c_2 object = new c_2(strJson);
			c_2 datasObject = object.f("datas");
			item.setIdcard(datasObject.h("idcard"));
			item.setGroupbuy(datasObject.b("is_groupbuy"));
			a_2 orderGroupList = datasObject
					.e("order_group_list");
			// services_voucher is read only when it is an object; any other value leaves the order
			// without a voucher.
			if (datasObject
					.a("services_voucher") instanceof c_2) {
				c_2 voucherObj = datasObject
						.f("services_voucher");
				if (voucherObj != null) {
					BeautyVoucher voucher = new BeautyVoucher();
					voucher.setServiceName(voucherObj.h("service_name"));
					voucher.setVoucherSn(voucherObj.h("voucher_sn"));
					item.setBeautyVoucher(voucher);
				}
			}
			if (orderGroupList != null) {
				c_2 orderGroupListItem = orderGroupList.d(0);
				item.setAddTime(orderGroupListItem.h("add_time"));
				item.setOrderSn(orderGroupListItem.h("order_sn"));
				item.setPaySn(orderGroupListItem.h("pay_sn"));
				item.setStoreQq(orderGroupListItem.h("store_qq"));
				// The address is attached only when reciver_info exists. shipping_time is read
				// from address_info either way, but the receiver name is lost when reciver_info is
				// missing.
				if (orderGroupListItem.f("address_info") != null) {
					c_2 addressObj = orderGroupListItem
							.f("address_info");
					Address address = new Address();
					item.setShippingTime(addressObj.h("shipping_time"));
					address.setTrueName(addressObj.h("reciver_name"));
					if (addressObj.f("reciver_info") != null) {
						c_2 reciverObj = addressObj
								.f("reciver_info");
						address.setAddress(reciverObj.h("address"));
						address.setMobPhone(reciverObj.h("mob_phone"));
						item.setAddress(address);
					}
				}

				a_2 orderList = orderGroupListItem
						.e("order_list");
				if (null != orderList && orderList.a() > 0) {
					// Every order writes the same fields, so with several orders in the group the
					// last one wins.
					for (int i = 0; i < orderList.a(); i++) {
						c_2 orderObj = orderList.d(i);
						if (null != orderObj) {
							item.setFinishedTime(orderObj.h("finnshed_time"));
							item.setStoreName(orderObj.h("store_name"));
							item.setAlipayAmount(orderObj.h("alipay_amount"));
							item.setPdAmount(orderObj.h("pd_amount"));
							item.setDiscountAmount(orderObj.h("discount_amount"));
							item.setEcardAmount(orderObj.h("ecard_amount"));
							item.setRcbAmount(orderObj.h("rcb_amount"));
							item.setScoreAmount(orderObj.h("score_amount"));
							item.setOnecardAmount(orderObj.h("onecard_amount"));
							item.setShippingFee(orderObj.h("shipping_fee"));
							item.setPaymentTime(orderObj.h("payment_time"));
							item.setShippingCode(orderObj.h("shipping_code"));
							item.setOrderAmount(orderObj.h("order_amount"));
							item.setOrderId(orderObj.h("order_id"));
							item.setWechatAmount(orderObj.h("wechat_amount"));
							item.setIfCancel(orderObj.b("if_cancel"));
							item.setIfDeliver(orderObj.b("if_deliver"));
							item.setIfReceive(orderObj.b("if_receive"));
							item.setIfRefundCancel(orderObj.b("if_refund_cancel"));
							item.setIfLock(orderObj.b("if_lock"));
							String state = orderObj
									.h("evaluation_state");
							// Only the exact string 0 allows evaluation; any other value, empty
							// included, does not.
							if (state.equals("0")) {
								item.setEvaluationAllowed(true);
							} else {
								item.setEvaluationAllowed(false);
							}
						}
					}
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns the text between the first two quotes. The closing quote is searched for from index
	 * 2 onward, so the opening quote has to sit at index 0 or 1. Example: with the opening quote
	 * at 0 and the text ab, the closing quote is found at 3 and ab comes back. If that search
	 * finds nothing, substring gets -1 and throws.
	 */
	public String extractQuoted(String str) {
		return str.substring(str.indexOf("\"", 0) + 1,
				str.indexOf("\"", 2));
	}

	/**
	 * Returns datas.error, or null when the response cannot be read.
	 */
	public String parseError(String strJson) {
		String strError = null;
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObj = object.f("datas");
			strError = dataObj.h("error");
			return strError;
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return strError;
	}

	/**
	 * Returns datas.msg, or null when the response cannot be read.
	 */
	public String parseMsg(String strJson) {
		String strMsg = null;
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObj = object.f("datas");
			strMsg = dataObj.h("msg");
			return strMsg;
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return strMsg;
	}

	/**
	 * setItems runs only after the loop, so any exception leaves the AdvList with no items rather
	 * than a partial list.
	 */
	public AdvList parseHomeSlides(String strJson) {
		AdvList advList = new AdvList();
		ArrayList<AdvItem> items = new ArrayList<AdvItem>();
		try {
			c_2 object = new c_2(strJson);
			a_2 itemList = object.e("item");
			for (int i = 0; i < itemList.a(); i++) {
				c_2 itemObj = itemList.d(i);
				AdvItem item = new AdvItem();
				item.setImage(itemObj.h("image"));
				item.setType(itemObj.h("type"));
				item.setData(itemObj.h("data"));
				items.add(item);
			}
			advList.setAdvList(items);
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return advList;
	}

	/**
	 * The home block parsers return null on a parse exception instead of a partly filled block.
	 */
	public HomeBlock1 parseHomeBanner(String strJson) {
		HomeBlock1 block1 = new HomeBlock1();
		try {
			c_2 object = new c_2(strJson);
			block1.setTitle(object.h("title"));
			block1.setImage(object.h("image"));
			block1.setType(object.h("type"));
			block1.setData(object.h("data"));
			block1.setSubtitle(object.h("scale"));
			LogUtil.logError("home1  title=" + object.h("title"));
		} catch (b_2 e) {
			e.printStackTrace();
			block1 = null;
		}
		return block1;
	}

	public HomeBlock2 parseHomeSquare(String strJson) {
		HomeBlock2 block2 = new HomeBlock2();
		try {
			c_2 object = new c_2(strJson);
			block2.setTitle(object.h("title"));
			block2.setSquareImage(object.h("square_image"));
			block2.setSquareType(object.h("square_type"));
			block2.setSquareData(object.h("square_data"));
			block2.setRectangle1Image(object.h("rectangle1_image"));
			block2.setRectangle1Type(object.h("rectangle1_type"));
			block2.setRectangle1Data(object.h("rectangle1_data"));
			block2.setRectangle2Image(object.h("rectangle2_image"));
			block2.setRectangle2Type(object.h("rectangle2_type"));
			block2.setRectangle2Data(object.h("rectangle2_data"));
		} catch (b_2 e) {
			e.printStackTrace();
			block2 = null;
		}
		return block2;
	}

	public HomeBlock3 parseHomeCarousel(String strJson) {
		HomeBlock3 block3 = new HomeBlock3();
		ArrayList<AdvItem> items = new ArrayList<AdvItem>();
		try {
			c_2 object = new c_2(strJson);
			block3.setTitle(object.h("title"));
			// One scale for the whole block, copied onto every item.
			String scale = object.h("scale");
			a_2 itemList = object.e("item");
			for (int i = 0; i < itemList.a(); i++) {
				c_2 itemObj = itemList.d(i);
				AdvItem item = new AdvItem();
				item.setImage(itemObj.h("image"));
				item.setType(itemObj.h("type"));
				item.setData(itemObj.h("data"));
				item.setScale(scale);
				items.add(item);
			}
			block3.setItems(items);
		} catch (b_2 e) {
			e.printStackTrace();
			block3 = null;
		}
		return block3;
	}

	public HomeBlock4 parseHomeRectangles(String strJson) {
		HomeBlock4 block4 = new HomeBlock4();
		try {
			c_2 object = new c_2(strJson);
			block4.setRectangle1Image(object.h("rectangle1_image"));
			block4.setRectangle1Type(object.h("rectangle1_type"));
			block4.setRectangle1Data(object.h("rectangle1_data"));
			block4.setRectangle2Image(object.h("rectangle2_image"));
			block4.setRectangle2Type(object.h("rectangle2_type"));
			block4.setRectangle2Data(object.h("rectangle2_data"));
			block4.setSquareImage(object.h("square_image"));
			block4.setSquareType(object.h("square_type"));
			block4.setSquareData(object.h("square_data"));
			block4.setTitle(object.h("title"));
		} catch (b_2 e) {
			e.printStackTrace();
			block4 = null;
		}
		return block4;
	}

	public HomeBlock5 parseHomeRectangles6(String strJson) {
		HomeBlock5 block5 = new HomeBlock5();
		try {
			c_2 object = new c_2(strJson);
			block5.setTitle(object.h("title"));
			block5.setRectangle1Image(object.h("rectangle1_image"));
			block5.setRectangle1Type(object.h("rectangle1_type"));
			block5.setRectangle1Data(object.h("rectangle1_data"));
			block5.setRectangle2Image(object.h("rectangle2_image"));
			block5.setRectangle2Type(object.h("rectangle2_type"));
			block5.setRectangle2Data(object.h("rectangle2_data"));
			block5.setRectangle3Image(object.h("rectangle3_image"));
			block5.setRectangle3Type(object.h("rectangle3_type"));
			block5.setRectangle3Data(object.h("rectangle3_data"));
			block5.setRectangle4Image(object.h("rectangle4_image"));
			block5.setRectangle4Type(object.h("rectangle4_type"));
			block5.setRectangle4Data(object.h("rectangle4_data"));
			block5.setRectangle5Image(object.h("rectangle5_image"));
			block5.setRectangle5Type(object.h("rectangle5_type"));
			block5.setRectangle5Data(object.h("rectangle5_data"));
			block5.setRectangle6Image(object.h("rectangle6_image"));
			block5.setRectangle6Type(object.h("rectangle6_type"));
			block5.setRectangle6Data(object.h("rectangle6_data"));
		} catch (b_2 e) {
			e.printStackTrace();
			block5 = null;
		}
		return block5;
	}

	/**
	 * The result always holds eight items, so positions 0 to 7 can be indexed without a size
	 * check. Slots without a key keep an empty NavigationItem.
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
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 itemObj = object.f("item");
				if (null != itemObj) {
					Iterator keys = itemObj.a();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						c_2 childItemObj = itemObj.f(key);
						if (null != childItemObj) {
							NavigationItem item = new NavigationItem();
							item.setTitle(childItemObj
									.h("rectangle_title"));
							item.setData(childItemObj
									.h("rectangle_data"));
							item.setNavigationImage(childItemObj
									.h("rectangle_image"));
							item.setType(childItemObj
									.h("rectangle_type"));
							// The key is the slot index: key 3 replaces slot 3 and the size stays
							// at eight. A non-numeric key, or one outside 0 to 7, throws here. The
							// exception is logged, the remaining keys are skipped, and the list is
							// still returned.
							int index = Integer.parseInt(key);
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

	public HomeBlock6 parseHomeRectangles4(String strJson) {
		HomeBlock6 block6 = new HomeBlock6();
		try {
			c_2 object = new c_2(strJson);
			block6.setTitle(object.h("title"));
			block6.setSquareImage(object.h("square_image"));
			block6.setSquareType(object.h("square_type"));
			block6.setSquareData(object.h("square_data"));
			block6.setRectangle1Image(object.h("rectangle1_image"));
			block6.setRectangle1Type(object.h("rectangle1_type"));
			block6.setRectangle1Data(object.h("rectangle1_data"));
			block6.setRectangle2Image(object.h("rectangle2_image"));
			block6.setRectangle2Type(object.h("rectangle2_type"));
			block6.setRectangle2Data(object.h("rectangle2_data"));
			block6.setRectangle3Image(object.h("rectangle3_image"));
			block6.setRectangle3Type(object.h("rectangle3_type"));
			block6.setRectangle3Data(object.h("rectangle3_data"));
			block6.setRectangle4Image(object.h("rectangle4_image"));
			block6.setRectangle4Type(object.h("rectangle4_type"));
			block6.setRectangle4Data(object.h("rectangle4_data"));
		} catch (b_2 e) {
			e.printStackTrace();
			block6 = null;
		}
		return block6;
	}

	/**
	 * The price comes from goods_promotion_price, not goods_price.
	 */
	public GoodsGroup parseHomeGoodsBlock(String strJson) {
		GoodsGroup goodsGroup = new GoodsGroup();
		ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
		try {
			c_2 object = new c_2(strJson);
			goodsGroup.setTitle(object.h("title"));
			a_2 itemsArray = object.e("item");
			for (int i = 0; i < itemsArray.a(); i++) {
				c_2 itemObj = itemsArray.d(i);
				GoodsItem item = new GoodsItem();
				item.setGoodsId(itemObj.h("goods_id"));
				item.setGoodsName(itemObj.h("goods_name"));
				item.setGoodsPromotionPrice(itemObj.h("goods_promotion_price"));
				item.setGoodsImage(itemObj.h("goods_image"));
				items.add(item);
			}
			goodsGroup.setGoods(items);
		} catch (b_2 e) {
			e.printStackTrace();
			goodsGroup = null;
		}
		return goodsGroup;
	}

	/**
	 * Builds the goods detail. Each section is read only when its key is present, so any of them
	 * can come back unset. A parse exception returns what was filled so far.
	 */
	public ShopInfo parseGoodsDetail(String strJson) {
		ShopInfo item = new ShopInfo();
		try {
			c_2 object = new c_2(strJson);
			c_2 datasObj = object.f("datas");
			// goods_image is one comma-separated string of images.
			item.setGoodsImages(splitCsv(datasObj.h("goods_image")));
			if (datasObj.i("goods_comments")) {
				a_2 goodsEvas = datasObj
						.e("goods_comments");
				if (null != goodsEvas && goodsEvas.a() > 0) {
					ArrayList<Promotion> comments = new ArrayList<Promotion>();
					for (int i = 0; i < goodsEvas.a(); i++) {
						c_2 goodsEvaObj = goodsEvas.d(i);
						Promotion comment = new Promotion();
						comment.setGevalId(goodsEvaObj.h("geval_id"));
						comment.setContent(goodsEvaObj
								.h("geval_content"));
						comment.setMemberAvatar(goodsEvaObj
								.h("geval_frommemberavatar"));
						comment.setMemberName(goodsEvaObj
								.h("geval_frommembername"));
						comment.setScore(goodsEvaObj
								.c("geval_scores"));
						comment.setAddTime(goodsEvaObj.h("geval_addtime"));
						comment.setGoodsName(goodsEvaObj
								.h("geval_goodsname"));
						if (goodsEvaObj.i("geval_image")) {
							a_2 evaluationList = goodsEvaObj
									.e("geval_image");
							if (null != evaluationList
									&& evaluationList.a() > 0) {
								ArrayList<String> evaluationImgs = new ArrayList<String>();
								for (int j = 0; j < evaluationList
										.a(); j++) {
									evaluationImgs.add(evaluationList.e(j));
								}
								comment.setImages(evaluationImgs);
							}
						}
						comments.add(comment);
					}
					item.setGoodsComments(comments);
				}
			}

			if (datasObj.i("goods_info")) {
				c_2 goodsObj = datasObj.f("goods_info");
				item.setGoodsName(goodsObj.h("goods_name"));
				item.setGoodsPrice(goodsObj.h("goods_price"));
				item.setGoodsStorage(goodsObj.h("goods_storage"));
				item.setGoodsMarketPrice(goodsObj.h("goods_marketprice"));
				item.setGoodsId(goodsObj.h("goods_id"));
				item.setGoodsJingle(goodsObj.h("goods_jingle"));
				item.setEcardDiscount(goodsObj.c("ecard_discount"));
				item.setFavorite(goodsObj.b("is_fav"));
				item.setEcardDeduction(goodsObj.c("ecard_deduction"));
				if(goodsObj.i("buyer_count")){
					item.setBuyerCount(goodsObj.h("buyer_count"));
				}
				item.setGoodsSaleNum(goodsObj.h("goods_salenum"));
				if (goodsObj.i("promotion_type")) {
					item.setPromotionType(goodsObj.h("promotion_type"));
				}
				if (goodsObj.i("is_groupbuy")) {
					item.setIsGroupbuy(goodsObj.h("is_groupbuy"));
					// promotion_price and title are read only when is_groupbuy is non-empty.
					if (!goodsObj.h("is_groupbuy").equals("")) {
						item.setPromotionPrice(goodsObj.h("promotion_price"));
						if (goodsObj.i("title")) {
							item.setPromotionTitle(goodsObj.h("title"));
						}
					}
				}
				if(goodsObj.i("upper_limit")){
					item.setUpperLimit(goodsObj.h("upper_limit"));
				}
				if (goodsObj.i("end_time")) {
					item.setEndTime(goodsObj.h("end_time"));
				}
				if(goodsObj.i("start_time")){
					item.setStartTime(goodsObj.h("start_time"));
				}

				item.setGoodsUrl(goodsObj.h("goods_url"));
				item.setEvaluationGoodStar(goodsObj.h("evaluation_good_star"));
				item.setEvaluationCount(goodsObj.h("evaluation_count"));

				// spec_name maps numeric ids to type names, spec_value maps the same ids to groups
				// of values, and goods_spec lists the values of the current goods. Example:
				// spec_name {1: Color}, spec_value {1: {10: Red, 11: Blue}} and goods_spec {10:
				// Red} give one Style named Color whose values are Red selected and Blue not
				// selected.
				if (goodsObj.i("spec_name")) {
					if (!goodsObj.j("spec_name")) {
						ArrayList<Style> styleTypeList = new ArrayList<Style>();
						if (goodsObj.i("spec_name")) {
							c_2 specNameObj = goodsObj
									.f("spec_name");
							Iterator keys = specNameObj.a();
							while (keys.hasNext()) {
								Style style = new Style();
								String key = (String) keys.next();
								String value = specNameObj.h(key);
								style.setStyleName(value);
								// spec_name keys must be numeric for Integer.parseInt.
								style.setStyleId(Integer.parseInt(key));
								styleTypeList.add(style);
							}
						}
						if (goodsObj.i("spec_value")) {
							c_2 specValueObj = goodsObj
									.f("spec_value");
							c_2 goodsSpecObj = goodsObj.j("goods_spec") ? null : goodsObj
									.f("goods_spec");
							if (null != goodsSpecObj) {
								StringBuffer sb = new StringBuffer();
								Iterator keys = goodsSpecObj
										.a();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									String value = goodsSpecObj.h(key);
									// Values are joined with a trailing space, for example "Red XL
									// ".
									sb.append(value + " ");
								}
								item.setGoodsSpec(sb.toString());
							}
							Iterator keys = specValueObj.a();
							while (keys.hasNext()) {
								String key = (String) keys.next();
								c_2 styleGroupObj = specValueObj
										.f(key);

								if (null != styleGroupObj) {
									ArrayList<ChildStyle> childStyles = new ArrayList<ChildStyle>();
									Iterator childKeys = styleGroupObj
											.a();
									while (childKeys.hasNext()) {
										ChildStyle childStyle = new ChildStyle();
										String childKey = (String) childKeys
												.next();
										String childValue = styleGroupObj
												.h(childKey);
										childStyle.setChildStyleId(childKey);
										childStyle.setChildStyleName(childValue);
										// a value is preselected when it is part of the current goods spec
										if (null != goodsSpecObj && goodsSpecObj.i(childKey)) {
											childStyle.setSelected(true);
										} else {
											childStyle.setSelected(false);
										}
										childStyles.add(childStyle);
									}
									// A value group attaches to every style whose id equals its
									// numeric key. A spec_value group with no matching spec_name
									// entry is dropped.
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

			if (datasObj.i("store_info")) {
				c_2 storeObj = datasObj.f("store_info");
				item.setStoreId(storeObj.h("store_id"));
				item.setMemberId(storeObj.h("member_id"));
				item.setMemberName(storeObj.h("member_name"));
				item.setStorePhone(storeObj.h("store_phone"));
				item.setStoreQq(storeObj.h("store_qq"));
				item.setStoreName(storeObj.h("store_name"));
				if(storeObj.i("store_free_price")){
					item.setStoreFreePrice(storeObj.h("store_free_price"));
				}
				
			}
			// When the key is absent an empty list is set, so the recommended goods are not left
			// unset.
			if (datasObj.i("goods_commend_list")) {
				ArrayList<GoodsItem> goods = parseGoodsList(datasObj
						.e("goods_commend_list"));
				if (null != goods)
					item.setCommendGoods(goods);
			} else {
				item.setCommendGoods(new ArrayList<GoodsItem>());
			}
			if (datasObj.i("spec_list")) {
				c_2 specListObj = datasObj.f("spec_list");
				if (null != specListObj) {
					ArrayList<StyleDetail> styleDetailList = new ArrayList<StyleDetail>();
					// Each spec_list entry is kept as a raw key and value pair.
					Iterator keys = specListObj.a();
					while (keys.hasNext()) {
						StyleDetail styleDetail = new StyleDetail();
						String key = (String) keys.next();
						String value = specListObj.h(key);
						styleDetail.setStyleDetailInfo(key);
						styleDetail.setGoodId(value);
						styleDetailList.add(styleDetail);
					}
					item.setSpecList(styleDetailList);
				}
			} else {
				Log.d("devuser", "object.!has(spec_list)");
			}
		} catch (b_2 e) {
			e.printStackTrace();
			Log.d("devuser", "JSONException e" + e.getMessage());
		}
		return item;
	}

	/**
	 * Returns -1 when the balance cannot be read, so that case differs from a real zero balance.
	 */
	public double parseBalance(String strJson) {
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 dataObj = object.f("datas");
				if (null != dataObj) {
					return dataObj.c("balance");
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returns 0 when the sum cannot be read, which looks the same as a real zero.
	 */
	public double parseCouponSum(String strJson) {
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 dataObj = object.f("datas");
				if (null != dataObj) {
					return dataObj.c("sum_coupons");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns 0 when the price cannot be read, the same as a real zero.
	 */
	public double parseDayOrderPrice(String strJson) {
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 dataObj = object.f("datas");
				if (null != dataObj) {
					return dataObj.c("day_order_price");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns 0 when the value cannot be read, the same as a real zero.
	 */
	public double parseSatisfyCondition(String strJson) {
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 dataObj = object.f("datas");
				if (null != dataObj) {
					return dataObj.c("satisfy_condition");
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Groups cart lines by store. Stores appear in the order their first cart appears, and every
	 * store and every cart starts selected. Example: carts for stores A, B, A give [A with carts 1
	 * and 3, B with cart 2].
	 */
	public ArrayList<Store> parseCartList(String strJson) {
		ArrayList<Cart> carts = new ArrayList<Cart>();
		ArrayList<Store> stores = new ArrayList<Store>();
		try {
			c_2 object = new c_2(strJson);
			c_2 datas = object.f("datas");
			a_2 cartList = datas.e("cart_list");
			if (null != cartList && cartList.a() > 0) {
				for (int i = 0; i < cartList.a(); i++) {
					c_2 cartObj = cartList.d(i);
					Cart cart = new Cart();
					cart.setChecked(true);
					cart.setStoreId(cartObj.h("store_id"));
					cart.setStoreName(cartObj.h("store_name"));
					cart.setBuyerId(cartObj.h("buyer_id"));
					cart.setCartId(cartObj.h("cart_id"));
					cart.setGoodsId(cartObj.h("goods_id"));
					cart.setGoodsImageUrl(cartObj.h("goods_image_url"));
					cart.setGoodsName(cartObj.h("goods_name"));
					cart.setGoodsNum(cartObj.h("goods_num"));
					cart.setGoodsStorage(cartObj.h("goods_storage"));
					cart.setGoodsPrice(cartObj.h("goods_price"));
					cart.setGoodsSum(cartObj.h("goods_sum"));
					cart.setHasEcardPay(cartObj.h("has_ecard_pay"));
					// Both branches create a store the same way; the empty-list branch only skips
					// the scan.
					if (stores.size() == 0) {
						Store store = new Store();
						store.setStoreId(cartObj.h("store_id"));
						store.setStoreName(cartObj.h("store_name"));
						store.setCarts(new ArrayList<Cart>());
						store.setSelected(true);
						stores.add(store);
					} else {
						if (!containsStore(stores, cartObj.h("store_id"))) {
							LogUtil.logDebug("是否再次创建对象");
							Store store = new Store();
							store.setSelected(true);
							store.setStoreId(cartObj.h("store_id"));
							store.setStoreName(cartObj.h("store_name"));
							store.setCarts(new ArrayList<Cart>());
							stores.add(store);
						}
					}
					carts.add(cart);
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		// This runs outside the try, so carts read before a parse exception are still grouped into
		// their stores.
		if (null != carts && carts.size() > 0) {
			return attachCartGoods(carts, stores);
		}
		return stores;
	}

	/**
	 * On a parse exception the PersonData is returned with the fields read so far.
	 */
	public PersonData parseMemberInfo(String strJson) {
		PersonData person = new PersonData();
		try {
			c_2 object = new c_2(strJson);
			c_2 datasObject = object.f("datas");

			c_2 memberObject = datasObject
					.f("member_info");
			person.setUsername(memberObject.h("user_name"));
			person.setAddress(memberObject.h("power"));
			person.setAvator(memberObject.h("avator"));
			person.setPoint(memberObject.h("point"));
			person.setPredepoit(memberObject.h("predepoit"));
			person.setNickname(memberObject.h("member_id"));
			person.setMobile(memberObject.h("member_mobile"));
			person.setEcardNo(memberObject.h("ecard_no"));

			person.setIsEcard(memberObject.d("is_ecard"));
			person.setIsTopoint(memberObject.d("is_topoint"));

			person.setMeMoney(memberObject.h("me_money"));
			person.setMeScore(memberObject.h("me_score"));

			person.setEcardMoney(memberObject.h("ecard_money"));
			person.setAllOrderNum(memberObject.h("all_ordernum"));
			person.setToBePaidOrderNum(memberObject.h("tobepaid_ordernum"));
			person.setToBeShippedOrderNum(memberObject.h("tobeshipped_ordernum"));
			person.setDeliveredOrderNum(memberObject.h("delivered_ordernum"));
			person.setEvaluationOrderNum(memberObject
					.h("evaluation_ordernum"));
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * 解析收支明细
	 */
	public HashMap<String, ArrayList<InlistItem>> parseOutlistMap(String strJson) {
		// The outlist, integral and inlist keys are present only when their arrays are. "all"
		// joins the three in that order and shares the same item objects with them. If a parse
		// exception hits first, "all" may be missing from the map.
		HashMap<String, ArrayList<InlistItem>> outlistMap = new HashMap<String, ArrayList<InlistItem>>();
		ArrayList<InlistItem> items = null;
		try {
			c_2 object = new c_2(strJson);
			c_2 datasObject = object.f("datas");
			a_2 array = datasObject
					.e("outlist");

			ArrayList<InlistItem> all = new ArrayList<InlistItem>();

			if (array != null) {

				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.a(); j++) {
					InlistItem item = new InlistItem();
					c_2 itemObj = array.d(j);
					item.setInfo(itemObj.h("info"));
					item.setMoney(itemObj.h("money"));
					item.setState(itemObj.h("state"));
					item.setTime(itemObj.h("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("outlist", items);
			}

			array = datasObject.e("integral");
			if (array != null) {
				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.a(); j++) {
					InlistItem item = new InlistItem();
					c_2 itemObj = array.d(j);
					item.setInfo(itemObj.h("info"));
					item.setMoney(itemObj.h("money"));
					item.setState(itemObj.h("state"));
					item.setTime(itemObj.h("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("integral", items);
			}

			array = datasObject.e("inlist");
			if (array != null) {
				items = new ArrayList<InlistItem>();
				for (int j = 0; j < array.a(); j++) {
					InlistItem item = new InlistItem();
					c_2 itemObj = array.d(j);
					item.setInfo(itemObj.h("info"));
					item.setMoney(itemObj.h("money"));
					item.setState(itemObj.h("state"));
					item.setTime(itemObj.h("time"));
					items.add(item);
					all.add(item);
				}
				outlistMap.put("inlist", items);
			}

			outlistMap.put("all", all);

		} catch (b_2 e) {
			e.printStackTrace();
		}
		return outlistMap;
	}

	/**
	 * 解析收藏
	 */

	public ArrayList<CollectGoods> parseFavorites(String strJson) {
		ArrayList<CollectGoods> items = new ArrayList<CollectGoods>();
		CollectGoods item;
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObj = object.f("datas");
			a_2 array = dataObj.e("favorites_list");
			if (array != null) {
				for (int i = 0; i < array.a(); i++) {
					item = new CollectGoods();
					c_2 itemObj = array.d(i);
					item.setFavId(itemObj.h("fav_id"));
					item.setGoodsName(itemObj.h("goods_name"));
					item.setGoodsImageUrl(itemObj.h("goods_image_url"));
					item.setGoodsPrice(itemObj.h("goods_price"));
					item.setGoodsId(itemObj.h("goods_id"));
					item.setStoreId(itemObj.h("store_id"));
					items.add(item);
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 解析收货地址
	 */
	public ArrayList<Address> parseAddressList(String strJson) {
		ArrayList<Address> items = new ArrayList<Address>();
		Address item;
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObject = object.f("datas");
			a_2 array = dataObject
					.e("address_list");

			if (array != null) {
				for (int i = 0; i < array.a(); i++) {
					c_2 itemObj = array.d(i);
					item = new Address();
					item.setAddress(itemObj.h("address"));
					item.setAddressId(itemObj.h("address_id"));
					item.setProvId(itemObj.h("prov_id"));
					item.setAreaId(itemObj.h("area_id"));
					item.setAreaInfo(itemObj.h("area_info"));
					item.setCityId(itemObj.h("city_id"));
					item.setMemberId(itemObj.h("member_id"));
					item.setMobPhone(itemObj.h("mob_phone"));
					item.setTelPhone(itemObj.h("tel_phone"));
					item.setTrueName(itemObj.h("true_name"));
					item.setIsDefault(itemObj.h("is_default"));
					items.add(item);
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return items;
	}

	public ArrayList<Voucher> parseVoucherList(String strJson) {
		ArrayList<Voucher> items = new ArrayList<Voucher>();
		Voucher item;
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObject = object.f("datas");
			a_2 array = dataObject
					.e("voucher_list");

			if (array != null) {
				for (int i = 0; i < array.a(); i++) {
					c_2 itemObj = array.d(i);
					item = new Voucher();
					item.setVoucherId(itemObj.h("voucher_id"));
					item.setVoucherCode(itemObj.h("voucher_code"));
					item.setVoucherTitle(itemObj.h("voucher_title"));
					item.setVoucherDesc(itemObj.h("voucher_desc"));
					item.setVoucherStartDate(itemObj.h("voucher_start_date"));
					item.setVoucherEndDate(itemObj.h("voucher_end_date"));
					item.setVoucherPrice(itemObj.h("voucher_price"));
					item.setVoucherLimit(itemObj.h("voucher_limit"));
					item.setVoucherState(itemObj.h("voucher_state"));
					item.setVoucherOrderId(itemObj.h("voucher_order_id"));
					item.setVoucherStoreId(itemObj.h("voucher_store_id"));
					item.setStoreName(itemObj.h("store_name"));
					item.setStoreId(itemObj.h("store_id"));
					item.setStoreDomain(itemObj.h("store_domain"));
					item.setVoucherCustomImg(itemObj.h("voucher_t_customimg"));
					item.setVoucherStateText(itemObj.h("voucher_state_text"));
					items.add(item);
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Flattens the groups into one OrderInfo per order, each carrying its group's add_time.
	 * Example: groups with 2 and 1 orders give 3 items.
	 */
	public ArrayList<OrderInfo> parseOrderGroups(String strJson) {
		ArrayList<OrderInfo> items = new ArrayList<OrderInfo>();
		try {
			c_2 object = new c_2(strJson);
			c_2 dataObject = object.f("datas");
			a_2 array = dataObject
					.e("order_group_list");

			if (array != null) {
				for (int i = 0; i < array.a(); i++) {
					c_2 groupObj = array.d(i);
					String addTime = groupObj.h("add_time");
					a_2 orderList = groupObj
							.e("order_list");
					if (orderList != null) {
						for (int j = 0; j < orderList.a(); j++) {
							c_2 orderObj = orderList.d(j);
							OrderInfo item = new OrderInfo();
							item.setAddTime(addTime);
							item.setOrderPayTime(orderObj.h("payment_time"));
							item.setFinishedTime(orderObj.h("finnshed_time"));
							item.setDiscountAmount(orderObj.h("discount_amount"));
							item.setPdAmount(orderObj.h("pd_amount"));
							item.setOnecardAmount(orderObj.h("onecard_amount"));
							item.setScoreAmount(orderObj.h("score_amount"));
							item.setEcardAmount(orderObj.h("ecard_amount"));
							item.setAlipayAmount(orderObj.h("alipay_amount"));
							item.setWechatAmount(orderObj.h("wechat_amount"));
							item.setOrderId(orderObj.h("order_id"));
							item.setOrderSn(orderObj.h("order_sn"));
							item.setStoreName(orderObj.h("store_name"));
							item.setOrderAmount(orderObj.h("order_amount"));
							item.setGoodsAmount(orderObj.h("goods_amount"));
							item.setShippingFee(orderObj.h("shipping_fee"));
							item.setStateDesc(orderObj.h("state_desc"));
							item.setOrderStatus(orderObj.h("order_state"));
							item.setStoreId(orderObj.h("store_id"));

							item.setCancelAllowed(orderObj.b("if_cancel"));
							item.setIfRefundCancel(orderObj.b("if_refund_cancel"));
							item.setIfReceive(orderObj.b("if_receive"));
							item.setIfLock(orderObj.b("if_lock"));
							item.setLockState(orderObj.h("lock_state"));
							item.setIfDeliver(orderObj.b("if_deliver"));
							item.setRefundStatus(orderObj.h("refund_state"));
							item.setEvaluationState(orderObj.h("evaluation_state"));

							item.setOrderGoods(parseOrderGoodsList(orderObj
									.e("extend_order_goods")));
							items.add(item);
						}
					}
				}
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns null when "all" is 0 and a list otherwise, so no referrals and an unreadable
	 * response give different results. "all" must be numeric for Integer.parseInt. The total is
	 * copied onto every item.
	 */
	public ArrayList<Referrer> parseReferrals(String strJson) {
		ArrayList<Referrer> items = new ArrayList<Referrer>();
		Referrer item;
		try {
			c_2 object = new c_2(strJson);
			c_2 datasObject = object.f("datas");
			String all = datasObject.h("all");
			if (Integer.parseInt(all) != 0) {
				a_2 array = datasObject
						.e("reflist");

				for (int i = 0; i < array.a(); i++) {
					c_2 itemObj = array.d(i);
					item = new Referrer();
					item.setAll(all);
					item.setMemberId(itemObj.h("member_id"));
					item.setMemberAvatar(itemObj.h("member_avatar"));
					item.setMemberMobile(itemObj.h("member_mobile"));
					item.setMemberName(itemObj.h("member_name"));
					item.setMoney(itemObj.h("money"));
					items.add(item);
				}
			} else {
				return null;
			}
		} catch (b_2 e) {
			e.printStackTrace();
		}
		return items;

	}
	
	/**
	 * Returns 0 when the count is missing or unreadable, the same as a real zero.
	 */
	public int parseAllCount(String strJson){
		
		try {
			c_2 object = new c_2(strJson);
			if (null != object) {
				c_2 dataObj = object.f("datas");
				if (null != dataObj) {
					String all = dataObj.h("all");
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
