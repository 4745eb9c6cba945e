/*
 * Wraps a single ProductInfoResp_XG under the property ProductInfoResp and holds no other state.
 */
package com.nortevik.project.jihuigou.entiey;

public class PopList {
    private ProductInfoResp_XG ProductInfoResp;

    public ProductInfoResp_XG getProductInfoResp() {
        return ProductInfoResp;
    }

    public void setProductInfoResp(ProductInfoResp_XG productInfoResp) {
        ProductInfoResp = productInfoResp;
    }
}
