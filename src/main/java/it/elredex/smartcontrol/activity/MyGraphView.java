package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import b.a.a.f.b_2;
import b.a.a.f.c_2;
import b.a.a.f.e;
import b.a.a.f.f;
import b.a.a.f.g;
import it.elredex.smartcontrol.data.ObdDataThread;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Progress bar whose drawing is replaced by a line chart of the list values.
 */
public class MyGraphView extends ProgressBar {

    Date lastUpdate;
    int defaultValue = ObdDataThread.maxHistorySize;
    /**
     * Read once at construction, so later setMax calls do not change the Y axis.
     */
    int maxValue = getMax();
    int index = 0;
    b.a.a.j.c_2 chart;
    List chartPoints;
    List listValues;

    public MyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chart = new b.a.a.j.c_2(context, attrs);


        chart.setInteractive(true);
        chart.setZoomType(null);
        chart.a(true, b.a.a.d.g.HORIZONTAL);

        chartPoints = new ArrayList();
        // The series always starts at the origin.
        chartPoints.add(new g(0f, 0f));
    }

    public List getListValues() {
        return listValues;
    }

    public Date getUltimoAggiornamento() {
        return lastUpdate;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The chart data is rebuilt on every draw from the current points.
        e linea = new e(chartPoints).a(Color.WHITE).a(false);
        linea.c(1);
        linea.b(Color.RED);
        linea.d(2);
        List linee = new ArrayList();
        linee.add(linea);
        f lineChartData = new f(linee);

        lineChartData.a(true);
        lineChartData.a(Color.DKGRAY);


        b_2 axisX = new b_2();
        axisX.a(false);
        List valuesToShow = new ArrayList();
        // The X axis has a single mark at the history size.
        valuesToShow.add(new c_2(defaultValue));
        axisX.a(valuesToShow);
        axisX.b(true);
        axisX.a(Color.DKGRAY);
        lineChartData.a(axisX);

        b_2 axisY = new b_2();
        axisY.a(false);

        // Four evenly spaced marks from 0 up to the maximum
        List valuesToShowY = new ArrayList();
        for (int scala = 0; scala <= 4; scala++) {
            // Integer division, e.g. a max of 100 gives 0, 25, 50, 75 and 100.
            valuesToShowY.add(new c_2(maxValue * scala / 4));
        }
        axisY.a(valuesToShowY);

        axisY.b(true);
        axisY.a(Color.DKGRAY);


        lineChartData.b(axisY);


        chart.setLineChartData(lineChartData);

        // The chart is placed in the canvas clip bounds before drawing.
        chart.setLeft(canvas.getClipBounds().left);
        chart.setRight(canvas.getClipBounds().right);
        chart.setTop(canvas.getClipBounds().top);
        chart.setBottom(canvas.getClipBounds().bottom);


        chart.setVisibility(View.VISIBLE);

        chart.draw(canvas);

        chart.invalidate();
    }

    /**
     * Rebuilds the points as (1, v1), (2, v2) and so on after the origin. Any exception, such as
     * from a non-Integer element, leaves a partial series.
     */
    public void setListValues(List listValues) {
        try {
            this.listValues = listValues;
            chartPoints.clear();
            chartPoints.add(new g(0f, 0f));
            if (listValues != null) {

                Iterator it = listValues.iterator();
                int indiceSerie = 1;
                while (it.hasNext()) {
                    // Elements must be Integer.
                    Integer value = (Integer) it.next();

                    chartPoints.add(new g(indiceSerie, value.intValue()));
                    indiceSerie++;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Records when progress last changed.
        lastUpdate = new Date();
    }
}
