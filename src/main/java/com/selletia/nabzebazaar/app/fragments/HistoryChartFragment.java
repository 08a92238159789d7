/*
 * Draws a price-history line chart for either a single instance or a whole product, over a day
 * range picked from a spinner. The instance and product are read from the arguments, and loadData
 * builds a chart request for whichever is set, with the instance taking precedence. Each request
 * gets its own anonymous handler, which parses the JSON with Gson, turns it into chart entries and
 * reports the outcome through onLoadSuccess, onLoadEmpty or onLoadError. Changing the spinner
 * stores the new range index, clears the chart and calls loadData again, so rangeIndex is the
 * state shared between the spinner and each request. For a product, every instance becomes its own
 * coloured line placed on one shared, time-ordered set of date labels.
 */
package com.selletia.nabzebazaar.app.fragments;

import static com.selletia.nabzebazaar.network.ApiEndpoint.INSTANCE_HISTORY;
import static com.selletia.nabzebazaar.network.ApiEndpoint.INSTANCE_HISTORY_CHART;
import static com.selletia.nabzebazaar.network.ApiEndpoint.PRODUCT_HISTORY_CHART;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.InstanceHistory;
import com.selletia.nabzebazaar.model.PriceHistory;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.InstanceHistoryResponse;
import com.selletia.nabzebazaar.model.server.ProductHistoryResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.time.JalaliDateFormatter;
import com.selletia.nabzebazaar.widget.PriceMarkerView;
import com.selletia.nabzebazaar.widget.avatar.AvatarColors;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar.NavMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class HistoryChartFragment extends BaseFormFragment implements ResultHandler {
    /**
     * Set from the EPINS argument in onCreate; when it is non-null, the tracked screen, the
     * toolbar title and the requested chart are all for this instance.
     */
    Instance instance;
    LineChart chart;
    /**
     * Set from the EP argument; it is used only when instance is null, and then its id is sent
     * with the product chart request.
     */
    private Product product;
    /**
     * Position of the selected range in the spinner and the index into rangeDays; it starts at 2,
     * so the first request asks for "60" days and the spinner opens on its third entry.
     */
    private int rangeIndex = 2;
    /**
     * Day counts sent with each chart request, indexed by the spinner position, so the
     * chart_date_range array must not have more than these seven entries or the lookup goes out of
     * bounds.
     */
    private String[] rangeDays = {"7", "30", "60", "90", "180", "365", "720"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are read, but every check below tests instance first, so a supplied
        // instance wins over a product.
        instance = (Instance) getArguments().getSerializable("EPINS");
        product = (Product) getArguments().getSerializable("EP");

        // The tracked path embeds the id and the display name; for example, an instance with id 5
        // gives /InstanceChart/5/ followed by its name.
        if (instance != null)
            NabzeBazaarApp.getInstance().getTracker()
                    .trackScreen(String.format("/InstanceChart/%s/%s", instance.getId(), instance.getDisplayName()));
        else if (product != null)
            NabzeBazaarApp.getInstance().getTracker()
                    .trackScreen(String.format("/ProductChart/%s/%s", product.id, product.name));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment's chart-specific empty message is set here, and the chart's own no-data
        // text is blanked on the next lines so that the chart draws no text of its own while it
        // has no data.
        emptyMessageRes = R.string.chart_empty;
        chart = (LineChart) view.findViewById(R.id.chart1);
        chart.setNoDataText("");

        Spinner rangeSpinner = (Spinner) view.findViewById(R.id.rangeSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.chart_date_range));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rangeSpinner.setAdapter(adapter);
        // The stored index is selected before the listener is attached, so when Android reports
        // the initial selection it reports position 2, which equals rangeIndex and triggers no
        // extra load.
        rangeSpinner.setSelection(rangeIndex);
        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real change reloads; the chart is cleared first so the old range's lines
                // are gone while the new request runs.
                if (position != rangeIndex) {
                    rangeIndex = position;
                    chart.clear();
                    loadData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.toolbar.setNavMode(NavMode.ARROW);
        // The title comes from the instance if one was supplied, otherwise from the product name.
        activity.toolbar.setTitle(instance != null ? instance.getDisplayName() : product.name);
    }

    @Override
    protected void loadData() {
        loadingView.setVisibility(View.VISIBLE);

        if (instance != null) {

            startLoading(INSTANCE_HISTORY_CHART);
            // A new handler is made on every call, so its points list starts empty on each reload
            // and points from one range never mix with another's.
            ResultHandler historyHandler = new ResultHandler() {

                public ArrayList<InstanceHistory> points = new ArrayList<InstanceHistory>();

                @Override
                public void deliverResponse(ApiEndpoint endpoint, Object response) {
                    InstanceHistoryResponse result = new Gson().fromJson(response.toString(), InstanceHistoryResponse.class);
                    // Three outcomes come before drawing: no parsed body is an error, a missing
                    // history list is an error carrying the server's message, and a present but
                    // empty list shows the empty state.
                    if (result == null)
                        onLoadError(new VolleyError(), INSTANCE_HISTORY_CHART);
                    else if (result.history == null || result.history.size() <= 0)
                        if (result.history != null)
                            onLoadEmpty(INSTANCE_HISTORY_CHART);
                        else
                            onLoadError(new VolleyError(result.message), INSTANCE_HISTORY_CHART);

                    else {

                        for (InstanceHistoryResponse.InstanceHistoryItem item : result.history)
                            points.add(new InstanceHistory(item));

                        if (points.size() > 0) {
                            try {

                                // The points are reversed before plotting, so the last item of the
                                // response becomes the leftmost point on the chart.
                                Collections.reverse(points);
                                ArrayList<com.github.mikephil.charting.data.Entry> yVals = new ArrayList<com.github.mikephil.charting.data.Entry>();
                                ArrayList<String> xVals = new ArrayList<String>();


                                // Starts at Float.MAX_VALUE so the first plotted price always
                                // replaces it; it ends as the lowest first price over all plotted
                                // points.
                                float minPrice = Float.MAX_VALUE;

                                for (int i = 0; i < points.size(); i++) {

                                    // Points without prices are skipped, and using xVals.size() as
                                    // the x index keeps entries and labels aligned; for three
                                    // points where the second has no price, the entries get x 0
                                    // and 1 and only two labels are added.
                                    if (points.get(i).prices.size() > 0) {

                                        yVals.add(new Entry((float) points.get(i).prices.get(0).value, xVals.size()/* xIndex */));
                                        // The time string holds seconds and is multiplied by 1000
                                        // to give milliseconds before it is formatted as a Jalali
                                        // date; a non-numeric time throws and lands in the catch
                                        // below as a load error.
                                        xVals.add(JalaliDateFormatter.format("%d %h %y", Long.parseLong(points.get(i).time) * 1000));

                                        // Only the first price of each point is plotted and
                                        // compared.
                                        if ((float) points.get(i).prices.get(0).value < minPrice)
                                            minPrice = (float) points.get(i).prices.get(0).value;

                                    }
                                }

                                // One data set, labelled with the source name, with its line,
                                // circle and hole colour picked by AvatarColors from that same
                                // name.
                                LineDataSet dataSet = new LineDataSet(yVals, instance.getSource().name);
                                dataSet.setDrawValues(false);
                                int lineColor = AvatarColors.PROVIDER.getColor(instance.getSource().name);
                                dataSet.setColor(lineColor);
                                dataSet.setCircleColor(lineColor);
                                dataSet.setLineWidth(3f);
                                dataSet.setCircleRadius(4f);
                                dataSet.setFillAlpha(65);
                                dataSet.setFillColor(getResources().getColor(R.color.nabz));
                                dataSet.setHighLightColor(Color.argb(170, 166, 38, 38));
                                dataSet.setDrawCircleHole(true);
                                dataSet.setCircleColorHole(lineColor);
                                dataSet.setValueTextColor(Color.RED);

                                ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
                                dataSets.add(dataSet); // add the datasets
                                // The label list holds exactly one label per x index used by the
                                // entries.
                                LineData data = new LineData(xVals, dataSets);
                                data.setValueTextColor(getResources().getColor(R.color.nabz));
                                data.setValueTextSize(10f);

                                chart.getXAxis().setTypeface(Typeface.SERIF);
                                chart.setDescription("");
                                chart.getAxisRight().setEnabled(false);

                                PriceMarkerView markerView = new PriceMarkerView(getActivity());
                                markerView.setCurrency(instance.getCurrency());
                                chart.setMarkerView(markerView);

                                // The left axis starts at the lowest price instead of zero, and
                                // its labels are formatted in the instance's currency; for
                                // example, prices 120, 95 and 110 give an axis starting at 95.
                                YAxis yAxis = chart.getAxisLeft();
                                yAxis.setAxisMinValue(minPrice);
                                yAxis.enableGridDashedLine(10f, 10f, 0f);
                                yAxis.setValueFormatter(new YAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, YAxis yAxis) {
                                        return Instance.formatPrice(getResources(), value, instance.getCurrency());
                                    }
                                });
                                yAxis.setTypeface(Typeface.SERIF);


                                chart.setData(data);
                                chart.invalidate();

                                // Zooms out until the chart reports it is fully zoomed out, so a
                                // zoom made on an earlier range does not carry over.
                                while (!chart.isFullyZoomedOut())
                                    chart.zoomOut();


                            } catch (Exception e) {
                                // Building the chart threw: reported as an error, not as loaded.
                                onLoadError(new VolleyError(), INSTANCE_HISTORY_CHART);
                                return;
                            }

                            // Reached only when the try block completed, because the catch returns
                            // early.
                            onLoadSuccess(INSTANCE_HISTORY_CHART);
                        } else
                            onLoadEmpty(INSTANCE_HISTORY_CHART);

                    }
                }

                @Override
                public void deliverError(ApiEndpoint endpoint, VolleyError error) {
                    // Network failures take the same error path with this endpoint, so onLoadError
                    // below also sets the chart feedback text for them.
                    onLoadError(error, INSTANCE_HISTORY_CHART);
                }

            };
            // The request carries the instance id and the selected day count; its hash code is
            // recorded with addRequestId before it is queued.
            JsonObjectRequest instanceHistoryRequest = new JsonObjectRequest(INSTANCE_HISTORY_CHART, historyHandler,
                    instance.getId(), rangeDays[rangeIndex]);
            addRequestId(instanceHistoryRequest.hashCode());
            RequestManager.getInstance().addRequest(instanceHistoryRequest);

        } else {

            startLoading(PRODUCT_HISTORY_CHART);
            ResultHandler historyHandler = new ResultHandler() {

                // Filled fresh on each call for the same reason as points in the instance handler.
                public ArrayList<PriceHistory> items = new ArrayList<PriceHistory>();

                @Override
                public void deliverResponse(ApiEndpoint endpoint, Object response) {
                    ProductHistoryResponse result = new Gson().fromJson(response.toString(), ProductHistoryResponse.class);
                    // The same three outcomes as for an instance, checked on the instances list.
                    if (result == null)
                        onLoadError(new VolleyError(), PRODUCT_HISTORY_CHART);
                    else if (result.instances == null || result.instances.size() <= 0)
                        if (result.instances != null)
                            onLoadEmpty(PRODUCT_HISTORY_CHART);
                        else
                            onLoadError(new VolleyError(result.message), PRODUCT_HISTORY_CHART);

                    else {

                        for (ProductHistoryResponse.ProductInstanceHistoryItem item : result.instances)
                            items.add(new PriceHistory(item));

                        if (items.size() > 0) {
                            try {

                                ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
                                // Maps each formatted date label to a timestamp in milliseconds;
                                // because the key is the label, several readings on the same date
                                // collapse into one label that keeps the timestamp written last.
                                HashMap<String, Long> xMap = new HashMap<String, Long>();

                                ArrayList<String> xVals = null;
                                float minPrice = Float.MAX_VALUE;
                                // The two ColorTemplate arrays are joined end to end to give each
                                // product instance its own line colour.
                                int[] palette = new int[ColorTemplate.COLORFUL_COLORS.length + ColorTemplate.PASTEL_COLORS.length];
                                System.arraycopy(ColorTemplate.COLORFUL_COLORS, 0, palette, 0, ColorTemplate.COLORFUL_COLORS.length);
                                System.arraycopy(ColorTemplate.PASTEL_COLORS, 0, palette, ColorTemplate.COLORFUL_COLORS.length, ColorTemplate.PASTEL_COLORS.length);
                                // collect every date label of all instances, ordered by time
                                for (PriceHistory priceHistory : items) {

                                    // This reversal is undone by the second reverse in the next
                                    // loop, so after both loops each history list is back in the
                                    // order the response gave it.
                                    Collections.reverse(priceHistory.history);

                                    for (int i = 0; i < priceHistory.history.size(); i++) {

                                        if (priceHistory.history.get(i).prices.size() > 0)
                                            xMap.put(JalaliDateFormatter.format("%d %h %y",
                                                    Long.parseLong(priceHistory.history.get(i).time) * 1000), Long.parseLong(priceHistory.history.get(i).time) * 1000);

                                    }

                                    // xVals is rebuilt after each instance, and only the last
                                    // build, which covers every instance, is used: all labels in
                                    // ascending time. It cannot stay null here because items is
                                    // not empty.
                                    Map<String, Long> sortedMap = sortByValue(xMap);
                                    xVals = new ArrayList<String>(sortedMap.keySet());
                                }

                                int colorIndex = 0;
                                for (PriceHistory priceHistory : items) {

                                    // Restores the response order of this history, which the first
                                    // loop had reversed.
                                    Collections.reverse(priceHistory.history);
                                    ArrayList<com.github.mikephil.charting.data.Entry> yVals = new ArrayList<com.github.mikephil.charting.data.Entry>();
                                    // x indices already used by this instance's line.
                                    ArrayList<Integer> xIndex = new ArrayList<Integer>();

                                    for (int i = 0; i < priceHistory.history.size(); i++) {

                                        if (priceHistory.history.get(i).prices.size() > 0) {

                                            // Each entry's x index is the position of its date
                                            // label in the shared xVals, so the lines of different
                                            // instances line up by date; the first loop already
                                            // added every label looked up here.
                                            int index = xVals.indexOf(JalaliDateFormatter.format("%d %h %y",
                                                    Long.parseLong(priceHistory.history.get(i).time) * 1000));

                                            // keep only one point per date label
                                            if (xIndex.indexOf(index) == -1) {

                                                // The walk follows response order, so the first
                                                // reading met for a date is the one kept for it.
                                                yVals.add(new Entry((float) priceHistory.history.get(i).prices.get(0).value, index));

                                                xIndex.add(index);
                                                // minPrice is shared by all instances, so the axis
                                                // ends up starting at the lowest first price of any
                                                // instance.
                                                if ((float) priceHistory.history.get(i).prices.get(0).value < minPrice)
                                                    minPrice = (float) priceHistory.history.get(i).prices.get(0).value;

                                            }

                                        }
                                    }

                                    LineDataSet dataSet = new LineDataSet(yVals, priceHistory.sourceName + " - " + priceHistory.name);
                                    dataSet.setDrawValues(false);

                                    // The line and circle colours set here are replaced by palette
                                    // colours below; the fill colour keeps this value.
                                    int lineColor = getResources().getColor(R.color.nabz);
                                    dataSet.setColor(lineColor);
                                    dataSet.setCircleColor(lineColor);
                                    dataSet.setLineWidth(3f);
                                    dataSet.setCircleRadius(4f);
                                    dataSet.setFillAlpha(65);
                                    dataSet.setFillColor(getResources().getColor(R.color.nabz));
                                    dataSet.setHighLightColor(Color.argb(170, 166, 38, 38));
                                    dataSet.setDrawCircleHole(true);
                                    dataSet.setCircleColorHole(getResources().getColor(R.color.nabz));

                                    // The axis is set again on every pass; after the loop, its
                                    // minimum is the overall lowest price and its labels use the
                                    // currency of the last instance.
                                    YAxis yAxis = chart.getAxisLeft();
                                    yAxis.setAxisMinValue(minPrice);
                                    yAxis.enableGridDashedLine(10f, 10f, 0f);
                                    yAxis.setTypeface(Typeface.SERIF);

                                    // A final copy of the loop variable, so the anonymous
                                    // formatter can capture this instance's currency.
                                    final PriceHistory finalPriceHistory = priceHistory;
                                    yAxis.setValueFormatter(new YAxisValueFormatter() {
                                        @Override
                                        public String getFormattedValue(float value, YAxis yAxis) {
                                            return Instance.formatPrice(getResources(), value, finalPriceHistory.currency);
                                        }
                                    });

                                    // Colours cycle through the palette by colorIndex modulo its
                                    // length, so once every palette colour is used, the next
                                    // instance starts again from the first.
                                    dataSet.setColor(palette[colorIndex % palette.length]);
                                    dataSet.setCircleColor(palette[colorIndex % palette.length]);


                                    dataSets.add(dataSet); // add the datasets
                                    // Circles are drawn solid, without the hole enabled above.
                                    dataSet.setDrawCircleHole(false);

                                    colorIndex++;
                                }

                                LineData data = new LineData(xVals, dataSets);
                                data.setValueTextColor(getResources().getColor(R.color.nabz));
                                data.setValueTextSize(10f);

                                chart.getXAxis().setTypeface(Typeface.SERIF);
                                chart.setDescription("");
                                chart.getAxisRight().setEnabled(false);

                                PriceMarkerView markerView = new PriceMarkerView(getActivity());
                                // The marker's currency is taken from the first instance.
                                markerView.setCurrency(items.get(0).currency);
                                chart.setMarkerView(markerView);

                                chart.getLegend().setTypeface(Typeface.SERIF);
                                // The legend lists the data sets right to left and sits inside the
                                // chart on its right side.
                                chart.getLegend().setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
                                chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);

                                chart.setData(data);
                                chart.invalidate();
                                while (!chart.isFullyZoomedOut())
                                    chart.zoomOut();

                            } catch (Exception e) {
                                // Building the chart threw: reported as an error, not as loaded.
                                onLoadError(new VolleyError(), PRODUCT_HISTORY_CHART);
                                return;
                            }

                            // Reached only when the try block completed, because the catch returns
                            // early.
                            onLoadSuccess(PRODUCT_HISTORY_CHART);
                        } else
                            onLoadEmpty(PRODUCT_HISTORY_CHART);

                    }
                }

                @Override
                public void deliverError(ApiEndpoint endpoint, VolleyError error) {
                    onLoadError(error, PRODUCT_HISTORY_CHART);
                }

            };
            // The request carries the product id and the selected day count; its hash code is
            // recorded before it is queued.
            JsonObjectRequest productHistoryRequest = new JsonObjectRequest(PRODUCT_HISTORY_CHART,
                    historyHandler, product.id, rangeDays[rangeIndex]);
            addRequestId(productHistoryRequest.hashCode());
            RequestManager.getInstance().addRequest(productHistoryRequest);

        }
    }

    @Override
    public void onLoadError(VolleyError error, ApiEndpoint endpoint) {
        super.onLoadError(error,endpoint);
        // The chart-specific feedback text is set for the two chart requests, and only while the
        // view exists.
        if (getView() != null && (endpoint == INSTANCE_HISTORY_CHART || endpoint == PRODUCT_HISTORY_CHART))
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_chart));
    }


    // Returns the entries ordered by their timestamp value.
    private static Map<String, Long> sortByValue(HashMap<String, Long> unsortMap) {
        // The HashMap's entries are copied into a list because the map itself has no order to
        // sort.
        List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1,
                               Map.Entry<String, Long> o2) {
                // Sorts in ascending order of timestamp; for example, values 2000 and 1000 put the
                // 1000 entry first.
                return (o1.getValue()).compareTo(o2.getValue());
            }

        });

        // A LinkedHashMap keeps insertion order, so its keySet iterates in the sorted time order
        // that the caller turns into x labels.
        Map<String, Long> sortedMap = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, Long> entry : list)
            sortedMap.put(entry.getKey(), entry.getValue());


        return sortedMap;
    }


    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        if (endpoint != PRODUCT_HISTORY_CHART) {
            ApiEndpoint otherEndpoint = INSTANCE_HISTORY_CHART;
        }
    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        if (endpoint != PRODUCT_HISTORY_CHART) {
            ApiEndpoint otherEndpoint = INSTANCE_HISTORY_CHART;
        }
    }

    /**
     * Returns no title; the toolbar title is set in onActivityCreated instead.
     */
    @Override
    protected String getTitle() {
        return null;
    }

}
