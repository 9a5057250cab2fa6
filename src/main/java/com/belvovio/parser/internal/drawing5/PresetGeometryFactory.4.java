package com.belvovio.parser.internal.drawing5;

/**
 * Builds a fixed preset geometry table. The large negative longs are codes whose meaning is not
 * spelled out here, so keep every number exactly as written.
 */
class PresetGeometryFactory 
{ 
    public static FormatTable create()
    {
        return new FormatTable
        (
                new AdjustValueEntry[]
                {
                        new AdjustValueEntry("adj", 37500)
                },
                new FormatRule[]
                {
                        new FormatRule("a", (byte)11, 0, 27273042316901L, 50000L, false),
                        new FormatRule("dx1", (byte)7, -27273042329688L, 900000L, 0, false),
                        new FormatRule("dx2", (byte)7, -27273042329688L, 1800000L, 0, false),
                        new FormatRule("dx3", (byte)7, -27273042329688L, 2700000L, 0, false),
                        new FormatRule("dx4", (byte)16, -27273042329689L, 0, 0, false),
                        new FormatRule("dx5", (byte)7, -27273042329688L, 4500000L, 0, false),
                        new FormatRule("dy1", (byte)13, -27273042329690L, 4500000L, 0, false),
                        new FormatRule("dy2", (byte)13, -27273042329690L, 3600000L, 0, false),
                        new FormatRule("dy3", (byte)13, -27273042329690L, 2700000L, 0, false),
                        new FormatRule("dy4", (byte)16, -27273042329691L, 0, 0, false),
                        new FormatRule("dy5", (byte)13, -27273042329690L, 900000L, 0, false),
                        new FormatRule("x1", (byte)1, -27273042329606L, 0, -27273042329613L, false),
                        new FormatRule("x2", (byte)1, -27273042329606L, 0, -27273042329614L, false),
                        new FormatRule("x3", (byte)1, -27273042329606L, 0, -27273042329615L, false),
                        new FormatRule("x4", (byte)1, -27273042329606L, 0, -27273042329616L, false),
                        new FormatRule("x5", (byte)1, -27273042329606L, 0, -27273042329617L, false),
                        new FormatRule("x6", (byte)1, -27273042329606L, -27273042329617L, 0, false),
                        new FormatRule("x7", (byte)1, -27273042329606L, -27273042329616L, 0, false),
                        new FormatRule("x8", (byte)1, -27273042329606L, -27273042329615L, 0, false),
                        new FormatRule("x9", (byte)1, -27273042329606L, -27273042329614L, 0, false),
                        new FormatRule("x10", (byte)1, -27273042329606L, -27273042329613L, 0, false),
                        new FormatRule("y1", (byte)1, -27273042329607L, 0, -27273042329618L, false),
                        new FormatRule("y2", (byte)1, -27273042329607L, 0, -27273042329619L, false),
                        new FormatRule("y3", (byte)1, -27273042329607L, 0, -27273042329620L, false),
                        new FormatRule("y4", (byte)1, -27273042329607L, 0, -27273042329621L, false),
                        new FormatRule("y5", (byte)1, -27273042329607L, 0, -27273042329622L, false),
                        new FormatRule("y6", (byte)1, -27273042329607L, -27273042329622L, 0, false),
                        new FormatRule("y7", (byte)1, -27273042329607L, -27273042329621L, 0, false),
                        new FormatRule("y8", (byte)1, -27273042329607L, -27273042329620L, 0, false),
                        new FormatRule("y9", (byte)1, -27273042329607L, -27273042329619L, 0, false),
                        new FormatRule("y10", (byte)1, -27273042329607L, -27273042329618L, 0, false),
                        new FormatRule("iwd2", (byte)0, -27273042329688L, -27273042329612L, 50000L, false),
                        new FormatRule("ihd2", (byte)0, -27273042329690L, -27273042329612L, 50000L, false),
                        new FormatRule("sdx1", (byte)0, -27273042329643L, 99144L, 100000L, false),
                        new FormatRule("sdx2", (byte)0, -27273042329643L, 92388L, 100000L, false),
                        new FormatRule("sdx3", (byte)0, -27273042329643L, 79335L, 100000L, false),
                        new FormatRule("sdx4", (byte)0, -27273042329643L, 60876L, 100000L, false),
                        new FormatRule("sdx5", (byte)0, -27273042329643L, 38268L, 100000L, false),
                        new FormatRule("sdx6", (byte)0, -27273042329643L, 13053L, 100000L, false),
                        new FormatRule("sdy1", (byte)0, -27273042329644L, 99144L, 100000L, false),
                        new FormatRule("sdy2", (byte)0, -27273042329644L, 92388L, 100000L, false),
                        new FormatRule("sdy3", (byte)0, -27273042329644L, 79335L, 100000L, false),
                        new FormatRule("sdy4", (byte)0, -27273042329644L, 60876L, 100000L, false),
                        new FormatRule("sdy5", (byte)0, -27273042329644L, 38268L, 100000L, false),
                        new FormatRule("sdy6", (byte)0, -27273042329644L, 13053L, 100000L, false),
                        new FormatRule("sx1", (byte)1, -27273042329606L, 0, -27273042329645L, false),
                        new FormatRule("sx2", (byte)1, -27273042329606L, 0, -27273042329646L, false),
                        new FormatRule("sx3", (byte)1, -27273042329606L, 0, -27273042329647L, false),
                        new FormatRule("sx4", (byte)1, -27273042329606L, 0, -27273042329648L, false),
                        new FormatRule("sx5", (byte)1, -27273042329606L, 0, -27273042329649L, false),
                        new FormatRule("sx6", (byte)1, -27273042329606L, 0, -27273042329650L, false),
                        new FormatRule("sx7", (byte)1, -27273042329606L, -27273042329650L, 0, false),
                        new FormatRule("sx8", (byte)1, -27273042329606L, -27273042329649L, 0, false),
                        new FormatRule("sx9", (byte)1, -27273042329606L, -27273042329648L, 0, false),
                        new FormatRule("sx10", (byte)1, -27273042329606L, -27273042329647L, 0, false),
                        new FormatRule("sx11", (byte)1, -27273042329606L, -27273042329646L, 0, false),
                        new FormatRule("sx12", (byte)1, -27273042329606L, -27273042329645L, 0, false),
                        new FormatRule("sy1", (byte)1, -27273042329607L, 0, -27273042329651L, false),
                        new FormatRule("sy2", (byte)1, -27273042329607L, 0, -27273042329652L, false),
                        new FormatRule("sy3", (byte)1, -27273042329607L, 0, -27273042329653L, false),
                        new FormatRule("sy4", (byte)1, -27273042329607L, 0, -27273042329654L, false),
                        new FormatRule("sy5", (byte)1, -27273042329607L, 0, -27273042329655L, false),
                        new FormatRule("sy6", (byte)1, -27273042329607L, 0, -27273042329656L, false),
                        new FormatRule("sy7", (byte)1, -27273042329607L, -27273042329656L, 0, false),
                        new FormatRule("sy8", (byte)1, -27273042329607L, -27273042329655L, 0, false),
                        new FormatRule("sy9", (byte)1, -27273042329607L, -27273042329654L, 0, false),
                        new FormatRule("sy10", (byte)1, -27273042329607L, -27273042329653L, 0, false),
                        new FormatRule("sy11", (byte)1, -27273042329607L, -27273042329652L, 0, false),
                        new FormatRule("sy12", (byte)1, -27273042329607L, -27273042329651L, 0, false),
                        new FormatRule("idx", (byte)7, -27273042329643L, 2700000L, 0, false),
                        new FormatRule("idy", (byte)13, -27273042329644L, 2700000L, 0, false),
                        new FormatRule("il", (byte)1, -27273042329606L, 0, -27273042329681L, false),
                        new FormatRule("it", (byte)1, -27273042329607L, 0, -27273042329682L, false),
                        new FormatRule("ir", (byte)1, -27273042329606L, -27273042329681L, 0, false),
                        new FormatRule("ib", (byte)1, -27273042329607L, -27273042329682L, 0, false),
                        new FormatRule("yAdj", (byte)1, -27273042329607L, 0, -27273042329644L, false),
                        new FormatRule("wd2", (byte)0, -27273042329602L, 1, 2, true),
                        new FormatRule("wd4", (byte)0, -27273042329602L, 1, 4, true),
                        new FormatRule("hd2", (byte)0, -27273042329603L, 1, 2, true),
                        new FormatRule("hd4", (byte)0, -27273042329603L, 1, 4, true),
                        new FormatRule("3cd4", (byte)0, -27273042329601L, 3, 4, true),
                        new FormatRule("cd2", (byte)0, -27273042329601L, 1, 2, true),
                        new FormatRule("cd4", (byte)0, -27273042329601L, 1, 4, true),
                        new FormatRule("ssd2", (byte)0, -27273042329604L, 1, 2, true)
                },
                new GeometryPath[]
                {
                        new GeometryPath( -27273042329606L, -27273042329609L, -27273042329692L),
                        new GeometryPath( -27273042329608L, -27273042329607L, -27273042329693L),
                        new GeometryPath( -27273042329606L, -27273042329611L, -27273042329694L),
                        new GeometryPath( -27273042329610L, -27273042329607L, 0)
                },
                new FormatEntry[]
                {
                        new FormatEntry( false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0,  -27273042329695L,  -27273042329606L,  -27273042329687L)
                },
                new GeometryPathSegments[]
                {
                        new GeometryPathSegments
                        (
                            new byte[]
                            {
									1,
									2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
									2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
									2, 2, 2, 2, 2,
									0
                            },
                            new long[]
                            {
									-27273042329608L, -27273042329607L, -27273042329657L, -27273042329674L, -27273042329623L, -27273042329637L,
									-27273042329658L, -27273042329673L, -27273042329624L, -27273042329636L, -27273042329659L, -27273042329672L,
									-27273042329625L, -27273042329635L, -27273042329660L, -27273042329671L, -27273042329626L, -27273042329634L,
									-27273042329661L, -27273042329670L, -27273042329627L, -27273042329633L, -27273042329662L, -27273042329669L,
									-27273042329606L, -27273042329609L, -27273042329663L, -27273042329669L, -27273042329628L, -27273042329633L,
									-27273042329664L, -27273042329670L, -27273042329629L, -27273042329634L, -27273042329665L, -27273042329671L,
									-27273042329630L, -27273042329635L, -27273042329666L, -27273042329672L, -27273042329631L, -27273042329636L,
									-27273042329667L, -27273042329673L, -27273042329632L, -27273042329637L, -27273042329668L, -27273042329674L,
									-27273042329610L, -27273042329607L, -27273042329668L, -27273042329675L, -27273042329632L, -27273042329638L,
									-27273042329667L, -27273042329676L, -27273042329631L, -27273042329639L, -27273042329666L, -27273042329677L,
									-27273042329630L, -27273042329640L, -27273042329665L, -27273042329678L, -27273042329629L, -27273042329641L,
									-27273042329664L, -27273042329679L, -27273042329628L, -27273042329642L, -27273042329663L, -27273042329680L,
									-27273042329606L, -27273042329611L, -27273042329662L, -27273042329680L, -27273042329627L, -27273042329642L,
									-27273042329661L, -27273042329679L, -27273042329626L, -27273042329641L, -27273042329660L, -27273042329678L,
									-27273042329625L, -27273042329640L, -27273042329659L, -27273042329677L, -27273042329624L, -27273042329639L,
									-27273042329658L, -27273042329676L, -27273042329623L, -27273042329638L, -27273042329657L, -27273042329675L
                            }, 0, 0, (byte)1, true, true
                        )
                },
                new GeometryRect(-27273042329683L, -27273042329684L),
                new GeometryRect(-27273042329685L, -27273042329686L) 
        );
    }
}
