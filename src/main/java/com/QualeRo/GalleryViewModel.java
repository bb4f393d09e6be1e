/*
 * Holds a fixed placeholder text in LiveData for a gallery screen; the value is set once in the
 * constructor and exposed read-only through getText.
 */
package com.QualeRo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {

    //GalleryFragment的ViewModel
    private MutableLiveData<String> mText;

    public GalleryViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is gallery fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
