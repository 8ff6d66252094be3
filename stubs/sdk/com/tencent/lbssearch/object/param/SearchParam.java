/*
 * Stand-in for com.tencent.lbssearch.object.param.SearchParam of the outside Tencent geo search SDK:
 * a place search by keyword within a boundary (near a point, or in a city).
 * The getters are read by this stand-in's TencentSearch.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {

    private String keyword;
    private Boundary boundary;
    private int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public Boundary getBoundary() {
        return boundary;
    }

    public int getPageSize() {
        return pageSize;
    }

    public abstract static class Boundary {

        Boundary() {
        }
    }

    // Places within r metres of a point.
    public static class Nearby extends Boundary {

        private Location point;
        private int radius = 1000;

        public Nearby point(Location point) {
            this.point = point;
            return this;
        }

        public Nearby r(int radius) {
            this.radius = radius;
            return this;
        }

        public Location getPoint() {
            return point;
        }

        public int getRadius() {
            return radius;
        }
    }

    // Places in a city.
    public static class Region extends Boundary {

        private String city;

        public Region poi(String city) {
            this.city = city;
            return this;
        }

        public String getCity() {
            return city;
        }
    }
}
