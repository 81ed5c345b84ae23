// Stand-in for the AMap search SDK's PoiItemDetail (detail search, which the app never asks for).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
