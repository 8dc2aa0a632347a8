/*
 * Gives the reader pages static entry points for server calls. Each method builds one request
 * object, fills in the book, chapter, note or progress fields, and passes it to the HttpService
 * the caller supplies. No method keeps state; the only outside value read here is the account type
 * from LoginService. The note and progress writers send their request types' lists with a single
 * item each.
 */
package com.talrevio.page.reader.request;

import android.text.TextUtils;

import com.talrevio.page.reader.bookdetail.request.BookCancleCollectRequest;
import com.talrevio.page.reader.bookdetail.request.BookCollectRequest;
import com.talrevio.page.reader.bookdetail.request.BookDetailInfoQueryRequest;
import com.talrevio.page.reader.bookdetail.request.BookGetConfirmQueryRequest;
import com.talrevio.page.reader.bookdetail.request.BookGetQueryRequest;
import com.talrevio.page.reader.bookdetail.request.BookRceiveRequest;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.api.NoteShareInfoRequest;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.HttpService;

import java.util.ArrayList;
import java.util.List;

public class ReaderBusinessHelper {
    public static void queryBookInfoOfReader(HttpService service, String bookid){
        BookChapterDetailInfoForReaderQueryRequest request = new BookChapterDetailInfoForReaderQueryRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    public static void queryBookSummaryDetailInfo(HttpService service, String bookid){
        BookDetailInfoQueryRequest request = new BookDetailInfoQueryRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    /**
     * Picks the request by account type: when LoginService reports "0" a
     * BookGetConfirmQueryRequest is sent, otherwise a BookGetQueryRequest; both carry only the
     * book id.
     */
    public static void queryGetBookConfirmInfo(HttpService service, String bookid){
        if("0".equals(LoginService.getAccountType())) {
            BookGetConfirmQueryRequest request = new BookGetConfirmQueryRequest();
            request.setbookId(bookid);
            service.request(request);
        }else{
            BookGetQueryRequest request = new BookGetQueryRequest();
            request.setbookId(bookid);
            service.request(request);
        }
    }

    public static void receiveBook(HttpService service, String bookid){
        BookRceiveRequest request = new BookRceiveRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    public static void collectBook(HttpService service, String bookid){
        BookCollectRequest request = new BookCollectRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    public static void cancleCollectBook(HttpService service, String bookid){
        BookCancleCollectRequest request = new BookCancleCollectRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    /**
     * A null type is sent as "0", so the "type" parameter is always set; any other value,
     * including an empty string, passes through unchanged.
     */
    public static void queryShareBook2FriendsInfo(HttpService service, String type, String bookid){
        ShareBook2FriendsInfoRequest request = new ShareBook2FriendsInfoRequest();
        request.setType(type == null ? "0" : type);
        request.setBookId(bookid);
        service.request(request);
    }

    /**
     * Both ids are sent exactly as given, with no defaulting.
     */
    public static void queryMineNoteData(HttpService service, String bookid, String chapterId){
        MineReadNoteQueryRequest request = new MineReadNoteQueryRequest();
        request.setbookId(bookid);
        request.setchapterId(chapterId);
        service.request(request);
    }

    public static void queryShareNoteData(HttpService service, String bookid){
        ShareReadNoteQueryRequest request = new ShareReadNoteQueryRequest();
        request.setbookId(bookid);
        service.request(request);
    }

    /**
     * Sends note operation type 1, the add code listed on UpDateNoteData.type.
     */
    public static void addReadNote(HttpService service, ReaderNoteData noteData){
        updateReadNote(service, noteData, 1);
    }

    /**
     * Sends operation type 2, modify, with the same copied fields as add.
     */
    public static void modifyReadNote(HttpService service, ReaderNoteData noteData){
        updateReadNote(service, noteData, 2);
    }

    /**
     * Sends operation type 3, delete, with the same copied fields as add and modify.
     */
    public static void deleteReadNote(HttpService service, ReaderNoteData noteData){
        updateReadNote(service, noteData, 3);
    }

    /**
     * Copies noteData into a new UpDateNoteData and sends it as a one-item list with transtype
     * "1". noteData must not be null, because its fields are read directly. The type is sent as
     * text, so 2 becomes "2".
     */
    public static void updateReadNote(HttpService service, ReaderNoteData noteData, int type){
        UpdateReadNoteRequest request = new UpdateReadNoteRequest();
        request.setTranstype("1");
        UpdateReadNoteRequest.UpDateNoteData upDateNoteData = new UpdateReadNoteRequest.UpDateNoteData();
        upDateNoteData.bookid = noteData.bookid;
        upDateNoteData.chapterid = noteData.chapterid;
        // chapterid "0" / "-1" marks a position entry, which carries no mark
        if(!(TextUtils.equals(upDateNoteData.chapterid, "0")) && !(TextUtils.equals(upDateNoteData.chapterid, "-1"))) {
            // This runs only for chapter ids other than "0" and "-1". The mark is trimmed, so "
            // red  " goes out as "red", and a null mark stays null. For "0" and "-1" the mark
            // field stays null.
            upDateNoteData.mark = noteData.mark;
            if(upDateNoteData.mark != null){
                upDateNoteData.mark = upDateNoteData.mark.trim();
            }
        }
        upDateNoteData.note = noteData.note;
        upDateNoteData.noteid = noteData.noteid;
        upDateNoteData.type = String.valueOf(type);
        // The item is filled in before setNoteList is called, because that setter turns the list
        // into a JSON parameter at once. Later changes would reach only the body built in
        // prepareRequest.
        List<UpdateReadNoteRequest.UpDateNoteData> list = new ArrayList<UpdateReadNoteRequest.UpDateNoteData>();
        list.add(upDateNoteData);
        request.setNoteList(list);
        service.request(request);
    }

    /**
     * Share info for a book's notes goes through NoteShareInfoRequest, not through the book share
     * request above.
     */
    public static void queryShareData(HttpService service, String bookid){
        NoteShareInfoRequest request = new NoteShareInfoRequest();
        request.setBookId(bookid);
        service.request(request);
    }

    /**
     * This request takes no parameters and is sent as constructed.
     */
    public static void queryShareLatte2FriendsInfo(HttpService service){
        ShareLatte2FriendsInfoRequest request = new ShareLatte2FriendsInfoRequest();
        service.request(request);
    }

    /**
     * The integer progress is sent as text, so 75 becomes "75"; no range check is made here. The
     * one-item list goes through setNoteList, which is the book-list setter on
     * UpdateReadProgressRequest.
     */
    public static void updateBookReadProgress(HttpService service, String bookid, int progress){
        UpdateReadProgressRequest request = new UpdateReadProgressRequest();
        request.setTranstype("1");
        UpdateReadProgressRequest.BookProgressData progressData = new UpdateReadProgressRequest.BookProgressData();
        progressData.bookid = bookid;
        progressData.progress = String.valueOf(progress);
        List<UpdateReadProgressRequest.BookProgressData> list = new ArrayList<UpdateReadProgressRequest.BookProgressData>();
        list.add(progressData);
        request.setNoteList(list);
        service.request(request);
    }

    public static void updateChapterReadProgress(HttpService service, String bookid, String chapterid){
        UpdateReadChapterProgressRequest request = new UpdateReadChapterProgressRequest();
        request.setTranstype("1");
        UpdateReadChapterProgressRequest.ChapterProgressData progressData = new UpdateReadChapterProgressRequest.ChapterProgressData();
        progressData.bookid = bookid;
        progressData.chapterid = chapterid;
        // Progress is fixed at "100" on every call; the caller chooses only the book and chapter.
        progressData.progress = String.valueOf(100);
        List<UpdateReadChapterProgressRequest.ChapterProgressData> list = new ArrayList<UpdateReadChapterProgressRequest.ChapterProgressData>();
        list.add(progressData);
        request.setChapterProgressList(list);
        service.request(request);
    }

    /**
     * Sends an OpenBookRequest built through its chaining setter.
     */
    public static void openBookRequest(HttpService service, String bookid){
        OpenBookRequest request = new OpenBookRequest();
        request.setBookId(bookid);
        service.request(request);
    }

}
