/*
 * Builds a modal AWT dialog that shows a possibly multi-line message above one or two buttons and
 * records which button closed it. The constructor splits the message into lines, sizes the dialog
 * from the widest line and the line count, and lays the buttons out by absolute position. Showing
 * it centres it on the owner and, being modal, blocks until a button handler hides it, after which
 * getStatus tells the caller which button was pressed. Painting goes through a cached off-screen
 * image built on the first paint.
 */
package com.fennonia.tools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Vector;

/**
 * Modal message dialog centred on its owner frame with OK, OK/Cancel or Yes/No buttons.<br>
 */

public class MessageDialog extends Dialog implements ActionListener
{
    public static final int OK_BUTTON=0;
    public static final int OK_CANCEL_BUTTON=1;
    public static final int YES_NO_BUTTON=2;

    public static final int STATUS_OK=0;
    public static final int STATUS_CANCEL=1;
    public static final int STATUS_YES=2;
    public static final int STATUS_NO=3;

    Frame f;
    Image bgimg;
    Image pimg;
    Color bgcolor;
    protected Button okBtn;
    protected Button cancelBtn;
    protected Button yesBtn;
    protected Button noBtn;

    protected String msg;
    Vector msgs;
    int w=200;
    int h=120;
    /**
     * Stays STATUS_OK until a button handler sets it.
     */
    int status=STATUS_OK;
    Font font=new Font("Dialog",Font.BOLD,12);
    FontMetrics fm;

    public MessageDialog(Frame owner,String msg)
    {
         this(owner,msg,OK_BUTTON);
    }

    public MessageDialog(Frame owner,String msg,int buttonType)
    {
         super(owner,true);

         this.f=owner;
         bgcolor=owner.getBackground();
         // Measures with the owner's graphics, so the owner must already be displayable; AWT
         // returns null graphics otherwise.
         fm=owner.getGraphics().getFontMetrics(font);

         int maxw=0;

         try
         {
             msgs=new Vector();
             LineNumberReader reader=new LineNumberReader(new StringReader(msg));
             String str=null;
             while((str=reader.readLine())!=null)
             {
                 // This local w is the line's pixel width and shadows the dialog width field.
                 int w=fm.stringWidth(str);
                 if(w>maxw)
                     maxw=w;

                 // Each stored line is padded with two ideographic spaces (U+3000) on both sides;
                 // the width measured above excludes this padding.
                 msgs.addElement(new StringBuffer("\u3000\u3000").append(str).append("\u3000\u3000").toString());
             }
         }catch(Exception e)
         {
             e.printStackTrace(System.out);
         }

         // Widens to 1.2 times the widest line when that exceeds 200, e.g. a 250 pixel line gives
         // a width of 300.
         if(maxw*1.2>w)
             w=(int)(maxw*1.2);
         // Only multi-line messages grow in height, e.g. three lines give 100+3*20=160; one line
         // keeps 120.
         if(msgs.size()>1)
             h=100+msgs.size()*20;

         setSize(w,h);

         setResizable(false);

         setLayout(null);

         final int btnw=60;
         final int btnh=25;
         // An unknown type adds no buttons. Buttons sit 40 pixels above the bottom; a pair splits
         // the free width in thirds, e.g. width 200 puts them at x=26 and x=113.
         switch(buttonType)
         {
         case OK_BUTTON:
                          okBtn=new Button("OK");
                          okBtn.setBounds((w-btnw)/2,h-40,btnw,btnh);
                          okBtn.addActionListener(this);
                          add(okBtn);
                          break;
         case OK_CANCEL_BUTTON:
                          okBtn=new Button("OK");
                          okBtn.setBounds((w-btnw*2)/3,h-40,btnw,btnh);
                          okBtn.addActionListener(this);
                          add(okBtn);

                          cancelBtn=new Button("Cancel");
                          cancelBtn.setBounds((w-btnw*2)*2/3+btnw,h-40,btnw,btnh);
                          cancelBtn.addActionListener(this);
                          add(cancelBtn);
                          break;
         case YES_NO_BUTTON:
                          yesBtn=new Button("YES");
                          yesBtn.setBounds((w-btnw*2)/3,h-40,btnw,btnh);
                          yesBtn.addActionListener(this);
                          add(yesBtn);

                          noBtn=new Button("NO");
                          noBtn.setBounds((w-btnw*2)*2/3+btnw,h-40,btnw,btnh);
                          noBtn.addActionListener(this);
                          add(noBtn);
                          break;
         }
    }

    public void setVisible(boolean b)
    {
        if(b)
             setLocation(f.getLocation().x+f.getSize().width/2-getSize().width/2,f.getLocation().y+f.getSize().height/2-getSize().height/2);

        super.setVisible(b);
    }

    public void setBGImage(Image img)
    {
        this.bgimg=img;

        MediaTracker tracker=new MediaTracker(this);
        tracker.addImage(bgimg,0);
        try
        {
            tracker.waitForAll();
        }catch(InterruptedException e)
        {

        }

    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Each known button stores its status then hides the dialog, which releases the modal
     * setVisible(true) call.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if(evt.getSource()==okBtn)
        {
            status=STATUS_OK;
            setVisible(false);
        }
        else if(evt.getSource()==cancelBtn)
        {
            status=STATUS_CANCEL;
            setVisible(false);
        }
        else if(evt.getSource()==yesBtn)
        {
            status=STATUS_YES;
            setVisible(false);
        }
        else if(evt.getSource()==noBtn)
        {
            status=STATUS_NO;
            setVisible(false);
        }
    }

    public void update(Graphics g)
    {
        if(pimg==null)
        {
            // Uses the width and height fixed in the constructor, not the current size.
            pimg=createImage(w,h);
            Graphics pg=pimg.getGraphics();
            pg.setFont(font);
            if(bgimg!=null)
                pg.drawImage(bgimg,0,0,w,h,this);
            else
            {
                Color color=pg.getColor();
                pg.setColor(bgcolor);
                pg.fillRect(0,0,w,h);
                pg.setColor(color);
            }

            if(msgs!=null)
            {
                for(int i=0;i<msgs.size();i++)
                {
                    String str=(String)msgs.elementAt(i);
                    int msgw=fm.stringWidth(str);
                    // Centres each padded line horizontally; baselines start at 60 and step 20
                    // pixels per line.
                    pg.drawString(str,(w-msgw)/2,60+20*i);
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
}
