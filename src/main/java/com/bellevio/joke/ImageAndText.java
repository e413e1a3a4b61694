/*
 * Holds one row's data for PicAdapter: getImageUrl feeds the download and the tag check, and
 * getText feeds the title.
 */
package com.bellevio.joke;

/**
 * One picture joke: the picture's url and its title.
 */
public class ImageAndText {
    private String imageUrl;
    private String text;

    public ImageAndText(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }
}
