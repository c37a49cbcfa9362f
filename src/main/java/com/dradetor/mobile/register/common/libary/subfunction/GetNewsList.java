/*
 * Scrapes a news index page and single news pages by splitting their HTML on fixed markup. getData
 * starts GetData, which turns each index entry into a NewsItem with title, date and link text,
 * then calls getNewsListDidFinish. getDataDetail appends its argument to a fixed base path and
 * starts GetDataDetail, which cuts out the article body and passes it to
 * getNewsListDetailDidFinish. One Callback interface serves both tasks, so an implementer supplies
 * both methods.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.NewsItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetNewsList {

    private ArrayList<NewsItem> newsItemList;

    private boolean isReady;

    public interface  Callback{
        void getNewsListDidFinish(boolean isSuccessful);
        void getNewsListDetailDidFinish(boolean isSuccessful, String html);
    }

    public void getData(Callback callbackIn) {
        new GetData(callbackIn).execute();
    }

    public void getDataDetail(Callback callbackIn, String newsMessage) {
        // newsMessage is appended to the base path as it stands, without encoding.
        new GetDataDetail(callbackIn,"https://clinic-news.example/news/"+newsMessage).execute();
    }

    public ArrayList<NewsItem> getNewsItemList() {
        return newsItemList;
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * get news list
     *
     */
    private class GetData extends AsyncTask<Void, Void, Void> {

        private final Callback callback;
        private boolean isSuccessful ;

        public GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();
                mTaskParams.setUrlString("https://clinic-news.example/news/index.asp");
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The list is swapped in only after every entry has parsed, so a failure keeps
                    // the previous list.
                    ArrayList<NewsItem> resultList = new ArrayList<NewsItem>();
                    String newsListHTML=mTaskReturn.getResponseMessage();
                    // Each entry follows the dot image marker; the text before the first marker is
                    // page header, so the loop starts at index 1.
                    String[] newslist=newsListHTML.split("src=/gif/dot2.gif");
                    for (int i=1;i<newslist.length;i++){
                        // The title is item[3], the text between the third and fourth '>' in the
                        // chunk, cut at the next '<'.
                        String[] item=newslist[i].split("\\>");
                        NewsItem newsItem = new NewsItem();
                        newsItem.setTitle(item[3].split("\\<")[0]); //標題
                        // The date is the text right after "nowrap>" up to the next '<'.
                        newsItem.setDateString(newslist[i].split("nowrap>")[1].split("\\<")[0]); //日期
                        // The message is the href value, for example "n123.asp" from "<a
                        // href=n123.asp>". An entry missing any of these markers throws, so the
                        // whole list is reported as failed.
                        newsItem.setMessage(newslist[i].split("\\<a href=")[1].split("\\>")[0]);
                        resultList.add(newsItem);
                    }
                    newsItemList = resultList;
                    // isReady is never reset, so it stays true after a later failed fetch.
                    isReady = true;
                    isSuccessful = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            if (callback!=null){
                callback.getNewsListDidFinish(isSuccessful);
            }
        }
    }

    private class GetDataDetail extends AsyncTask<Void, Void, Void> {

        private final Callback callback;
        private final String detailUrl;
        private String htmlString;
        private boolean isSuccessful ;

        public GetDataDetail(Callback callback, String detailUrl) {
            this.callback = callback;
            this.detailUrl = detailUrl;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();
                mTaskParams.setUrlString(detailUrl);
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String newsListHTML=mTaskReturn.getResponseMessage();
                    // The body is the text between the first "<div class=title2>" and the next
                    // "<div class=out3>". Without the start marker, [1] throws, so the callback
                    // gets false and a null html. Without the end marker, the rest of the page is
                    // kept.
                    htmlString =newsListHTML.split("\\<div class=title2\\>")[1]
                            .split("\\<div class=out3\\>")[0];

                    isSuccessful = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            if (callback!=null){
                // html is null whenever isSuccessful is false.
                callback.getNewsListDetailDidFinish(isSuccessful,htmlString);
            }
        }
    }
}
