// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePredictionBuffer,
// written for this project because Play services can't be had here.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.List;

/** The predictions of one autocomplete query, with the query's status. */
public final class AutocompletePredictionBuffer implements DataBuffer<AutocompletePrediction>, Result {

    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<AutocompletePrediction>(predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public synchronized int getCount() {
        return predictions.size();
    }

    @Override
    public synchronized AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public synchronized void release() {
        // Predictions already taken stay usable after this, while Play services' need freeze()
        // first.
        predictions.clear();
    }
}
