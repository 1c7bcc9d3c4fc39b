/*
 * Form POST request that copies its fields from a ParamsBus and also keeps the list of file inputs
 * given by the builder.
 */
package com.obmenia.sdk.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends HttpRequest {

    private List<PostFormBuilder.FileInput> files = new ArrayList<>();

    public PostFormRequest(ParamsBus paramsBus, List<PostFormBuilder.FileInput> files) {
        super(paramsBus);
        this.files = files;
    }

}
