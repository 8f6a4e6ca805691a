/*
 * Draws a radar chart: a regular polygon frame with spokes from a centre, plus a score polygon
 * whose vertex i sits PolygonNowR[i] from the centre along spoke i. setRLength supplies the values
 * and their count and must be called with at least one value before the first draw, since
 * dispatchDraw reads PolygonNowR[0]. setMaxRLength moves the centre and resizes the frame; until
 * it is called, the centre (100,100) and radius 80 apply.
 */
package belletra.android.brain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PolygonView extends LinearLayout {

        private Paint framePaint; 
        private Paint inFramePaint; 
        private Paint scorePaint; 
        private float PolygonX = 100;
        private float PolygonY = 100;
        private float PolygonMaxR = 80;  //表示できる最大寸法
        private float PolygonNowR[];  //実際の寸法
        private int PolygonN;  //角の数
        private final int FULL_CIRCLE = 360; //一周の角度（度）


        public PolygonView(Context context, AttributeSet attrs)  { 
                super(context, attrs); 
                this.init();
        }

        /**
         * Three pens: a 2-pixel outline for the outer frame, a fainter 1-pixel pen for the spokes,
         * and a 3-pixel pen in a different colour for the score polygon.
         */
        private void init() {
                  //多角形のアウトラインを描くためのペンセットアップ
                framePaint = new Paint();
                this.framePaint.setColor(Color.argb(192, 255, 128, 0)); // stroke color
                this.framePaint.setAntiAlias(true);
                this.framePaint.setStyle(Paint.Style.STROKE); 
                this.framePaint.setStrokeWidth(2); 

                inFramePaint = new Paint();
                this.inFramePaint.setColor(Color.argb(128, 255, 128, 0)); // stroke color
                this.inFramePaint.setAntiAlias(true);
                this.inFramePaint.setStyle(Paint.Style.STROKE);
                this.inFramePaint.setStrokeWidth(1);

                  //スコアを示す多角形を描くペンセットアップ
                scorePaint = new Paint();
                this.scorePaint.setColor(Color.argb(192, 0, 128, 255)); // stroke color
                this.scorePaint.setAntiAlias(true);
                this.scorePaint.setStyle(Paint.Style.STROKE); 
                this.scorePaint.setStrokeWidth(3); 
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {

                // Vertex 0 lies straight above the centre; both paths start there, and its spoke
                // is drawn before the loop because the loop starts at 1.
                float apexMaxX = getApexX(PolygonX,PolygonMaxR,0);
                float apexMaxY = getApexY(PolygonY,PolygonMaxR,0);
                float apexNowX = getApexX(PolygonX,PolygonNowR[0],0);
                float apexNowY = getApexY(PolygonY,PolygonNowR[0],0);
                Path maxPath = new Path(); // outer frame polygon
                maxPath.moveTo(apexMaxX,apexMaxY);
                Path nowPath = new Path(); // score polygon
                nowPath.moveTo(apexNowX,apexNowY);
                canvas.drawLine(PolygonX,PolygonY,apexMaxX,apexMaxY,this.inFramePaint);


                  //角ごとの処理
                for (int i = 1; i < PolygonN; i++) { 
                        // Whole degrees: multiplying by i before dividing keeps each vertex within
                        // a degree of its place, so for example N=7 still spaces them evenly.
                        apexMaxX = getApexX(PolygonX,PolygonMaxR,FULL_CIRCLE*i/PolygonN);
                        apexMaxY = getApexY(PolygonY,PolygonMaxR,FULL_CIRCLE*i/PolygonN);
                        apexNowX = getApexX(PolygonX,PolygonNowR[i],FULL_CIRCLE*i/PolygonN);
                        apexNowY = getApexY(PolygonY,PolygonNowR[i],FULL_CIRCLE*i/PolygonN);
                        maxPath.lineTo(apexMaxX,apexMaxY);
                        nowPath.lineTo(apexNowX,apexNowY);

                        canvas.drawLine(PolygonX,PolygonY,apexMaxX,apexMaxY,this.inFramePaint);
                } 
                // Closing joins the last vertex back to vertex 0; the frame is drawn before the
                // score polygon, so the score line lies on top.
                maxPath.close(); // close the path
                nowPath.close(); // close the path
                canvas.drawPath(maxPath, this.framePaint);
                canvas.drawPath(nowPath, this.scorePaint);


        } 

        /**
         * Sets the centre and outer radius; the scores in setRLength are expected to be on the same
         * scale as r.
         */
        public void setMaxRLength(float x, float y, float r) {
                PolygonX = x;      // ○の中心Ｘ座標
                PolygonY = y;      // ○の中心Ｙ座標
                PolygonMaxR = r;   // ○の半径
        }

        /**
         * The array is kept by reference, so edits to the caller's array show on the next redraw;
         * its length sets the number of corners.
         */
        public void setRLength(float polygonNowR[]) {
                this.PolygonNowR = polygonNowR;
                this.PolygonN = polygonNowR.length;
        }


        /**
         * Angles grow counter-clockwise on screen: at 90 degrees x = ox - R and y = oy, so the
         * second vertex of a four-value chart sits left of the centre.
         */
        private float getApexX(float ox,float R,int degrees){
                return (float) (ox - R*Math.sin(Math.toRadians(degrees)));
        }
        private float getApexY(float oy,float R,int degrees){
                return (float) (oy - R*Math.cos(Math.toRadians(degrees)));
        }
}
