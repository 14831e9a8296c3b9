/*
 * Public-field holder of an integer id, a title and an integer icon value.
 */
package com.jalreza.kenyafmradiostations.Model;

public class XfsEntity {

    public int XfsId;
    public String XfsTitle;

    public int XfsIcon;

    public XfsEntity(int xfsId, String xfsTitle, int xfsIcon) {
        this.XfsId = xfsId;
        this.XfsTitle = xfsTitle;
        this.XfsIcon = xfsIcon;

    }

}
