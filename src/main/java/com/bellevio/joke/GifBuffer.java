/*
 * Wraps a BufferedInputStream in a Serializable holder whose one public field is set by the
 * constructor.
 */
package com.bellevio.joke;

import java.io.BufferedInputStream;
import java.io.Serializable;

public class GifBuffer implements Serializable {
    private static final long serialVersionUID=1L;
    public BufferedInputStream inputStream;
    public GifBuffer(BufferedInputStream inputStream){
        this.inputStream=inputStream;
    }
}
