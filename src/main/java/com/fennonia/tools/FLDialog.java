/*
 * Shows an AWT dialog centred on its owner that draws its own content: labels passed to add are
 * recorded as text and position rather than placed as components, then painted over a background
 * image or the owner's background colour into an off-screen image. That image is built on the
 * first paint and reused, so later changes appear only after updateDialog clears it.
 */
package com.fennonia.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Dialog centred on its owner frame that paints its labels itself over a background.<br>
 */

public class FLDialog extends Dialog
{
    Frame f;
    Image bgimg;

    Image pimg;
    /**
     * Snapshot of a label's text and location taken at add time.
     */
    class MyLabel
    {
        String str;
        Point pnt;
        MyLabel(Label label)
        {
            str=label.getText();
            pnt=label.getLocation();
        }
    }
    Hashtable labels=new Hashtable();
    Color bgcolor;

    public FLDialog(Frame owner)
    {
         this(owner,false);
         this.f=owner;
    }

    public FLDialog(Frame owner,boolean modal)
    {
         super(owner,modal);

         this.f=owner;
         bgcolor=owner.getBackground();
    }

    public void setVisible(boolean b)
    {
        // Centres on the owner: owner x=100, width 400 and dialog width 200 give
        // x=100+200-100=200.
        if(b)
             setLocation(f.getLocation().x+f.getSize().width/2-getSize().width/2,f.getLocation().y+f.getSize().height/2-getSize().height/2);

        super.setVisible(b);
    }

    public void setVisibleOnly(boolean b)
    {
        super.setVisible(b);
    }

    public void setBGImage(Image img)
    {
        this.bgimg=img;

        MediaTracker tracker=new MediaTracker(this);
        tracker.addImage(bgimg,0);
        try
        {
            // Waits until the image is loaded so the first paint draws it whole; an interruption
            // just ends the wait.
            tracker.waitForAll();
        }catch(InterruptedException e)
        {

        }

    }

    public void update(Graphics g)
    {
        // Baselines sit 15 pixels below each stored label location.
        final int yoff=15;
        if(pimg==null)
        {
            final int w=getSize().width;
            final int h=getSize().height;
            pimg=createImage(w,h);
            Graphics pg=pimg.getGraphics();

            if(bgimg!=null)
                pg.drawImage(bgimg,0,0,w,h,this);
            else
            {
                Color color=pg.getColor();
                pg.setColor(bgcolor);
                pg.fillRect(0,0,w,h);
                pg.setColor(color);
            }

            if(labels!=null)
            {
                Enumeration enumeration=labels.elements();
                while(enumeration.hasMoreElements())
                {
                    MyLabel l=(MyLabel)enumeration.nextElement();
                    pg.drawString(l.str,l.pnt.x,l.pnt.y+yoff);
                }
            }
        }

        if(pimg!=null)
            g.drawImage(pimg,0,0,this);
    }

    public void paint(Graphics g)
    {
        update(g);
    }

    public Component add(Component comp)
    {
        // Labels are only recorded for painting, not added to the container; other components are
        // added normally.
        if(comp instanceof Label)
        {
            MyLabel l=new MyLabel((Label)comp);
            labels.put(comp,l);
        }
        else

        super.add(comp);

        return comp;
    }

    public void remove(Component comp)
    {
        if(comp instanceof Label)
            labels.remove(comp);
        else
            super.remove(comp);
    }

    public void updateDialog()
    {
        // Repaints nothing itself; the next update rebuilds the image.
        pimg=null;
    }
}
