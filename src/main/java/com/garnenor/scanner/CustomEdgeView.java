package com.garnenor.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * Editable four-corner outline drawn over an image, with a dashed 4x4 grid inside. Corners are
 * expected in the order top-left, top-right, bottom-right, bottom-left, because the bounds check
 * and the grid pairing both rely on it.
 */
public class CustomEdgeView extends View {
	private Point[] pointList = new Point[4]; /* holds all 4 corner points, each with its x and y co-ordinates */
	private Path mPolygonPath = new Path(); /* this path created using 4 points, so line1 join point1 and point2 and so on... */	
	private Paint mDashedLinePaint; /* Use to draw dash line, */
	private Paint mRectPaint; /* Paint for draw rectangle line */
	/**
	 * Index of the corner being dragged, or -1 while the last touch began outside the outline.
	 */
	private int nearestPointIndex = -1;
		
	private int startX = 0;
	private int endX = 0;
	private int startY = 0;
	private int endY = 0;
	private int mViewWidth;
	private int mViewHeight;
	private Region mRegion;
	private RectF rectF ;
	
	public CustomEdgeView(Context context ,Point[] ipointList,int iViewWidth, int iViewHeight) {
		super(context);
		setFocusable(true);
		rectF  = new RectF();
		// The region is empty until the first onDraw, so touches before then hit nothing.
		mRegion = new Region();
		/* Point list which we taken from from constructor */
		pointList = ipointList; 
		/* Width of the view */
		mViewWidth = iViewWidth;
		/* Height of the view */
		mViewHeight = iViewHeight;
		
		/* Without usable points, fall back to a rectangle inset 10 pixels from the view edges */
		if(pointList == null || pointList[0] == null){
			// Only the first element is checked; a non-null array needs four non-null points.
			pointList = new Point[4];
			pointList[0] = new Point(10,10);
			pointList[1] = new Point(mViewWidth-10,10);
			pointList[2] = new Point(mViewWidth-10,mViewHeight-10);
			pointList[3] = new Point(10,mViewHeight-10);
			
		}
       
        mDashedLinePaint = new Paint();
        mDashedLinePaint.setAlpha(255);
        mDashedLinePaint.setStrokeWidth(2);
        mDashedLinePaint.setColor(Color.CYAN);
        mDashedLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        /* PathEffect in Paint to create Dash line, which is we need to devide inside line */
        mDashedLinePaint.setPathEffect(new DashPathEffect(new float[] {2, 4}, 0));
		
        /* Paint properties to draw rectangle line */
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);
        mRectPaint.setStrokeWidth(3);
        mRectPaint.setColor(Color.BLUE);
    }

	/** Getter and setter for the list of corner points */
	public Point[] getPointList() {
		// Returns the live array, so it reflects every drag made since it was set.
		return pointList;
	}

	public void setPointList(Point[] ipointList) {
		// Kept by reference, so drags write into the caller's Point objects. This does not redraw
		// by itself.
		this.pointList = ipointList;
	}

	/**
	 * A new clip Region is allocated on every draw.
	 */
	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
      	 /* create path using 4 points and assiging even/odd rule to path */
        mPolygonPath.reset();
        // The path is closed back to the first corner so both the stroke and the hit-test region
        // cover the whole quadrilateral.
        mPolygonPath.setFillType(Path.FillType.EVEN_ODD);
        mPolygonPath.moveTo(pointList[0].x, pointList[0].y);
        
        mPolygonPath.lineTo(pointList[1].x, pointList[1].y);
        mPolygonPath.lineTo(pointList[2].x, pointList[2].y);
        mPolygonPath.lineTo(pointList[3].x, pointList[3].y);
        mPolygonPath.lineTo(pointList[0].x, pointList[0].y);
        
        // The outline is drawn before the grid, so the grid lines paint over it.
        canvas.drawPath(mPolygonPath, mRectPaint);
        
        /* Draw 6 dash lines into polygon */
        drawDashedLines(canvas);
        
        /* getting bound of the polygon and setting to RectF to use it in Region */
        mPolygonPath.computeBounds(rectF, true);
       	 /* Making polygon as region, to check point is inside or outside */
        mRegion.setPath(mPolygonPath, new Region((int)rectF.left, (int)rectF.top,(int)rectF.right,(int)rectF.bottom));
	}

	/**
	 * Always returns true so the view keeps receiving MOVE and UP after DOWN. Every event also
	 * triggers a redraw.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int eventaction = event.getAction(); 
		int X = (int)event.getX(); 
		int Y = (int)event.getY(); 
		boolean isIn = false;

		/* determite x,y is inside region or not */
		if(mRegion.contains(X,Y)){
			isIn = true;
		}

		switch (eventaction) { 
		case MotionEvent.ACTION_DOWN:
			// Each move is measured from the last accepted position, so corners follow the finger
			// step by step rather than from the DOWN point.
			startX = (int)event.getX(); 
			startY = (int)event.getY();   			
			// A touch outside the outline drags no corner.
			nearestPointIndex = isIn ? getNearestPointIndex(startX, startY) : -1;
			break; 

		case MotionEvent.ACTION_MOVE: 
			if(isIn){
				endX = (int)event.getX();
				endY = (int)event.getY();
				int diffx = endX - startX;
				int diffy = endY - startY;
				// A step the bounds check rejects is dropped, but the start point still advances,
				// so the corner stops at the edge instead of jumping later.
				if(nearestPointIndex >= 0 && isRectInViewBounds(nearestPointIndex, diffx, diffy)){  					
					pointList[nearestPointIndex].x += diffx;
					pointList[nearestPointIndex].y += diffy;
					invalidate();
				}
				startX = endX;
				startY = endY;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;		      
		}           
		invalidate();
		return true; 
	} 

	/*
	 * Before changing pointed,it cheks with boundary of view, so point cant go outside of the view
     * @param index Index of the point which is going to move
     * @param xMoveToAdd the number of pixels the user wants to move the rect on x axis
     * @param yMoveToAdd the number of pixels the user wants to move on y axis
	 */
    private boolean isRectInViewBounds(int index,int xMoveToAdd,int yMoveToAdd) {
        // Each corner is checked only against the two view edges it faces. For example, corner 1
        // is checked against the right and top edges. Any index outside 0 to 3 is refused.
        boolean result = false;
        switch (index) {
            case 0: 
                if(pointList[0].x+xMoveToAdd >= 0 && pointList[0].y+yMoveToAdd >= 0)
                    result = true;
                break;
            case 1: if(pointList[1].x+xMoveToAdd <= mViewWidth && pointList[1].y+yMoveToAdd >= 0)
                result = true;
                break;
            case 2: if(pointList[2].x+xMoveToAdd <= mViewWidth && pointList[2].y+yMoveToAdd <= mViewHeight)
                result = true;
                break;
            case 3: 
                if(pointList[3].x+xMoveToAdd >= 0 && pointList[3].y+yMoveToAdd <= mViewHeight)
                    result = true;
                break;
            default: result = false;
                     break;
        }
        return result;
    }

    /* Calculate nearest point from touch event co-ordinates.*/
    private int getNearestPointIndex(int x,int y){
        // Strict < keeps the lower index on a tie, so with equal distances corner 0 wins.
        int nearestIndex = 0;
        double mindst = Math.abs(distance(pointList[0],new Point(x,y)));
        for(int i=0; i < pointList.length; i++){
            double dst = Math.abs(distance(pointList[i],new Point(x,y)));
            if(dst < mindst){
                mindst = dst;
                nearestIndex = i;
            }     
        }
        return nearestIndex;
    }

    /*
	 *getting distance between two points
	*/
	private double distance(Point p,Point q) { 
		// Straight-line (Euclidean) distance in pixels.
		double dx = p.x - q.x;
		double dy = p.y - q.y; 
		return Math.sqrt(dx*dx + dy*dy);
	}

	/*
	 *Create 6 lines between point to point, so it looks good 
	*/
	private void drawDashedLines(Canvas c){
		// Each edge is split at its quarter points, and opposite edges are joined to form three
		// lines in each direction.
		Point p01_1 = new Point();
		Point p01_2 = new Point();
		Point p01_3 = new Point();
		Point p12_1 = new Point();
		Point p12_2 = new Point();
		Point p12_3 = new Point();
		Point p23_1 = new Point();
		Point p23_2 = new Point();
		Point p23_3 = new Point();
		Point p30_1 = new Point();
		Point p30_2 = new Point();
		Point p30_3 = new Point();

		// Integer division truncates toward zero. For example, an edge from x=10 to x=111 gives
		// 35, 60 and 85.
		p01_1.x = pointList[0].x + (pointList[1].x - pointList[0].x)/4;
		p01_1.y = pointList[0].y + (pointList[1].y - pointList[0].y)/4;
		p01_2.x = pointList[0].x + ((pointList[1].x - pointList[0].x)*2)/4;
		p01_2.y = pointList[0].y + ((pointList[1].y - pointList[0].y)*2)/4;
		p01_3.x = pointList[0].x + ((pointList[1].x - pointList[0].x)*3)/4;
		p01_3.y = pointList[0].y + ((pointList[1].y - pointList[0].y)*3)/4;

		// Edge 2-3 is walked at 3/4, 2/4, 1/4, so each point sits at the same fraction from corner
		// 3 as its partner on edge 0-1 sits from corner 0. This keeps the lines from crossing.
		p23_1.x = pointList[2].x + (((pointList[3].x - pointList[2].x)*3)/4);
		p23_1.y = pointList[2].y + (((pointList[3].y - pointList[2].y)*3)/4);
		p23_2.x = pointList[2].x + (((pointList[3].x - pointList[2].x)*2)/4);
		p23_2.y = pointList[2].y + (((pointList[3].y - pointList[2].y)*2)/4);
		p23_3.x = pointList[2].x + ((pointList[3].x - pointList[2].x)/4);
		p23_3.y = pointList[2].y + ((pointList[3].y - pointList[2].y)/4);

		// Walked in reverse, like edge 2-3, so each point lines up with its partner on edge 3-0.
		p12_1.x = pointList[1].x + (((pointList[2].x - pointList[1].x)*3)/4);
		p12_1.y = pointList[1].y + (((pointList[2].y - pointList[1].y)*3)/4);
		p12_2.x = pointList[1].x + (((pointList[2].x - pointList[1].x)*2)/4);
		p12_2.y = pointList[1].y + (((pointList[2].y - pointList[1].y)*2)/4);
		p12_3.x = pointList[1].x + ((pointList[2].x - pointList[1].x)/4);
		p12_3.y = pointList[1].y + ((pointList[2].y - pointList[1].y)/4);

		p30_1.x = pointList[3].x + ((pointList[0].x - pointList[3].x)/4);
		p30_1.y = pointList[3].y + ((pointList[0].y - pointList[3].y)/4);
		p30_2.x = pointList[3].x + (((pointList[0].x - pointList[3].x)*2)/4);
		p30_2.y = pointList[3].y + (((pointList[0].y - pointList[3].y)*2)/4);
		p30_3.x = pointList[3].x + (((pointList[0].x - pointList[3].x)*3)/4);
		p30_3.y = pointList[3].y + (((pointList[0].y - pointList[3].y)*3)/4);


		c.drawLine(p01_1.x, p01_1.y, p23_1.x, p23_1.y, mDashedLinePaint);
		c.drawLine(p01_2.x, p01_2.y, p23_2.x, p23_2.y, mDashedLinePaint);
		c.drawLine(p01_3.x, p01_3.y, p23_3.x, p23_3.y, mDashedLinePaint);

		c.drawLine(p12_1.x, p12_1.y, p30_1.x, p30_1.y, mDashedLinePaint);
		c.drawLine(p12_2.x, p12_2.y, p30_2.x, p30_2.y, mDashedLinePaint);
		c.drawLine(p12_3.x, p12_3.y, p30_3.x, p30_3.y, mDashedLinePaint);
	}
}
