/*
 * Holds one album's name, type and year in plain fields that are set one by one through setters,
 * with no checks; a year that is never set reads as 0.
 */
package com.dorvimex.heavylyrics.free;

import java.io.Serializable;

/**
 * One album of an artist, as DBHelper.retrieveAlbums reads it. Serializable, because ArtistList
 * hands a list of them to AlbumList as an intent extra.
 */
public class Album implements Serializable
{
	private String albumName;
	private String albumType;
	private int albumYear;

	public String getAlbumName() { return albumName; }

	public void setAlbumName(String albumName) { this.albumName = albumName; }

	public String getAlbumType() { return albumType; }

	public void setAlbumType(String albumType) { this.albumType = albumType; }

	public int getAlbumYear() { return albumYear; }

	public void setAlbumYear(int albumYear) { this.albumYear = albumYear; }
}
