/*
 * The small table of places that stands in for the map data of the outside Tencent geo search
 * service, searched by TencentSearch: a few cities (with their centres) and places in them.
 * Positions are approximate.
 */
package com.tencent.lbssearch;

final class PlaceTable {

    static final class Place {

        final String title;
        final String address;
        final String city;
        final double lat;
        final double lng;

        Place(String title, String address, String city, double lat, double lng) {
            this.title = title;
            this.address = address;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }
    }

    // Each city by name with its centre.
    static final Place[] CITIES = {
            new Place("北京市", "北京市", "北京市", 39.904989, 116.405285),
            new Place("上海市", "上海市", "上海市", 31.231706, 121.472644),
            new Place("广州市", "广州市", "广州市", 23.125178, 113.280637),
            new Place("深圳市", "深圳市", "深圳市", 22.543099, 114.057868),
    };

    /**
     * Only these sixteen places in four cities can ever be found here, unlike the Tencent search
     * service, whose map data covers far more places and cities.
     */
    static final Place[] PLACES = {
            new Place("天安门", "北京市东城区东长安街", "北京市", 39.908823, 116.397470),
            new Place("天安门广场", "北京市东城区天安门广场", "北京市", 39.903182, 116.397755),
            new Place("中国国家博物馆", "北京市东城区东长安街16号", "北京市", 39.905050, 116.401390),
            new Place("北京饭店", "北京市东城区东长安街33号", "北京市", 39.909260, 116.409830),
            new Place("王府井步行街", "北京市东城区王府井大街", "北京市", 39.913780, 116.410480),
            new Place("北京站", "北京市东城区毛家湾胡同甲13号", "北京市", 39.902820, 116.427100),
            new Place("人民广场", "上海市黄浦区人民大道", "上海市", 31.230400, 121.473700),
            new Place("上海博物馆", "上海市黄浦区人民大道201号", "上海市", 31.228400, 121.475500),
            new Place("南京东路步行街", "上海市黄浦区南京东路", "上海市", 31.236900, 121.480000),
            new Place("外滩", "上海市黄浦区中山东一路", "上海市", 31.240000, 121.490000),
            new Place("北京路步行街", "广州市越秀区北京路", "广州市", 23.124500, 113.269300),
            new Place("越秀公园", "广州市越秀区解放北路988号", "广州市", 23.139200, 113.264000),
            new Place("广州塔", "广州市海珠区阅江西路222号", "广州市", 23.106500, 113.324500),
            new Place("深圳市民中心", "深圳市福田区福中三路", "深圳市", 22.543500, 114.059500),
            new Place("深圳图书馆", "深圳市福田区福中一路2001号", "深圳市", 22.546200, 114.056200),
            new Place("深圳湾公园", "深圳市南山区滨海大道", "深圳市", 22.517000, 113.950000),
    };

    private PlaceTable() {
    }
}
